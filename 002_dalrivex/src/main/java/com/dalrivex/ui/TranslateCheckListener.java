/*
 * Enables the language combo only while the translate box is ticked. It then reloads the chooser's
 * selected file, so the preview list switches between raw and translated keywords.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TranslateCheckListener implements ActionListener {
    private KeywordsFilePreview panel;
    
    TranslateCheckListener(KeywordsFilePreview panel, final KeywordsFileChooser chooser) {
        this.panel = panel;
    }
    
    public final void actionPerformed(ActionEvent e) {
        panel.languageComboBox.setEnabled(panel.translateCheckBox.isSelected());
        //reload the selected file, translating it if requested
        panel.loadFile(panel.chooser.getSelectedFile());
    }
}
