package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the language combo enabled only while the translate checkbox is ticked, and reloads the
 * chooser's selected file on each toggle.
 */
final class TranslateToggleListener implements ActionListener {

    TranslateToggleListener(TranslatedFileChooserAccessory tcPanel, ProStockChooserDialog dlg) {
        this.accessory = tcPanel;
    }
    
    private TranslatedFileChooserAccessory accessory;
    
    /**
     * enables the language selection according to the checkbox and reloads the selected file
     * @param e
     */
    public final void actionPerformed(ActionEvent e) {
        accessory.languageCombo.setEnabled(accessory.translateCheckBox.isSelected());
        accessory.loadFile(accessory.chooser.getSelectedFile());
    }

    
}
