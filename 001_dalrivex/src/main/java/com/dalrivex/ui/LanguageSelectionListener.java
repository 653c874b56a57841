/*
 * Saves the language chosen in the translation dialog's combo box under a fixed property key each
 * time the combo fires an action, so the choice is kept.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

/**
 * Language selection listener
 */
final class LanguageSelectionListener implements ActionListener {
    private TranslateFolderDialog dialog = null;

    LanguageSelectionListener(TranslateFolderDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        DbProperties.set("JTranslateFolderDlg.DstLanguage", (String) dialog.dstLanguageCombo.getSelectedItem());
    }
}
