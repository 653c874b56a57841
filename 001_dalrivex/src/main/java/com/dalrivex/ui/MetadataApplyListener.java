package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

/**
 * Increments the 'MaxMetadataAppliesAllowed' free license counter and refreshes the file actions of {@link MainFrame}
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
        
        // Refreshed after the new count is saved, so the file actions read the updated value.
        dialog.getFileActions().refresh();
    }

}
