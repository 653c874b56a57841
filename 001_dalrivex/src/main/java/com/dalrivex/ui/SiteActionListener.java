package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.indexing.ImageFile;

/**
 * Opens the given image item in the owner's help window when the action fires.
 */
final class SiteActionListener implements ActionListener 
{
    private ImageFile item = null;
    private MainFrame owner = null;
    
    /**
     * Create new SiteActionListener instance
     * @param owner owner window component
     * @param item image file item
     */
    SiteActionListener(MainFrame owner, ImageFile item)
    {
        this.owner = owner;
        this.item = item;
    }

    public final void actionPerformed(ActionEvent e) 
    {
       owner.newManageMetadataWindow().showFileKeywords(item);
    }
}
