package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the chooser's selected file when another source language is chosen. Choosing English
 * switches translation off, since keywords are translated to English.
 */
final class LanguageSelectListener implements ActionListener {
    private TranslatedFileChooserAccessory accessory;

    LanguageSelectListener(TranslatedFileChooserAccessory accessory, ProStockChooserDialog chooser) {
        this.accessory = accessory;
    }

    public final void actionPerformed(ActionEvent e) {
        if ("English".equals(accessory.languageCombo.getSelectedItem())) {
            accessory.translateCheckBox.setSelected(false);
            accessory.languageCombo.setEnabled(false);
        }
        accessory.loadFile(accessory.chooser.getSelectedFile());
    }
}
