/*
 * Each time the source language combo box in the translate dialog fires, stores the selected item
 * as a property under the key JTranslateFolderDlg.SrcLanguage.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

final class SourceLanguageListener implements ActionListener {

    private TranslateFolderDialog dialog = null;

    SourceLanguageListener( TranslateFolderDialog dialog ) {
        this.dialog = dialog;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e ) {
        // Store what the user has just selected
        DbProperties.set( "JTranslateFolderDlg.SrcLanguage", (String) dialog.sourceLanguageComboBox.getSelectedItem() );            
    }
}
