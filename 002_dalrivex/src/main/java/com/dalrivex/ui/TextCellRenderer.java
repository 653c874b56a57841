/*
 * Renders each keyword as its toString text in the look-and-feel's label colour, ignoring
 * selection and focus, so the disabled preview list keeps normally coloured text.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

final class TextCellRenderer extends DefaultListCellRenderer {
    
    TextCellRenderer(KeywordsFilePreview panel, KeywordsFileChooser chooser) {
        super();
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        setText(value.toString());
        setForeground(UIManager.getColor("Label.foreground"));
        return this;
    }

}
