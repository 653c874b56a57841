package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

/**
 * Increments the 'MaxMetadataAppliesAllowed' free license counter and saves the selected file's metadata through the file actions of {@link MainFrame}
 */
final class MetadataApplyListener implements ActionListener {
    private MainFrame dialog = null;
    
    MetadataApplyListener(MainFrame dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        int count = 0;
        // A missing value counts as zero, so the first apply stores "1"; a non-numeric value makes
        // parseInt throw.
        if(DbProperties.get("FreeLicense.MaxMetadataAppliesAllowed") != null) {
            count = Integer.parseInt(DbProperties.get("FreeLicense.MaxMetadataAppliesAllowed"));
        }
        count++;
        DbProperties.set("FreeLicense.MaxMetadataAppliesAllowed", Integer.toString(count));
        
        // Saved after the new count is stored.
        dialog.getKeywordIndexer().saveChanges();
    }

}
