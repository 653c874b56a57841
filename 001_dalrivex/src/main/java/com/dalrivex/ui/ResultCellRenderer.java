/*
 * Draws each list entry as its toString text in the look and feel's label foreground color; the
 * constructor arguments are not used.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

final class ResultCellRenderer extends DefaultListCellRenderer {

	ResultCellRenderer(TranslatedFileChooserAccessory tcPanel, ProStockChooserDialog dlg) {
		
	}
	
	
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Because value.toString() is called directly, value must not be null.
		String sValue = value.toString();
		this.setText(sValue);
		this.setForeground(UIManager.getColor("Label.foreground"));
		return(this);
	}

}
