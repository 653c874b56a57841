/*
 * Reloads the selected file whenever a language is picked in the preview's combo. Picking English
 * also unticks the translate box and disables the combo, so that reload lists the keywords
 * untranslated.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageSelectionListener implements ActionListener {

    private KeywordsFilePreview panel;

    LanguageSelectionListener(KeywordsFilePreview panel, final KeywordsFileChooser chooser) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        if (panel.languageComboBox.getSelectedItem().equals("English")) {
            panel.translateCheckBox.setSelected(false);
            panel.languageComboBox.setEnabled(false);
        }
            
        panel.loadFile(panel.chooser.getSelectedFile());
    }
}
