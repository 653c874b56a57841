/*
 * Renders a two-column table of UploadSite2 rows, with a check box for the upload flag and a
 * centred alias label, and turns clicks on check box cells into button clicks. Check boxes are
 * created lazily, one per cell, and cached. Each therefore keeps its CheckBoxActionListener and
 * its selection across repaints.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import com.dalrivex.site.UploadSite2;

final class TableClickHandler extends MouseAdapter implements TableCellRenderer {
	private AbstractButton[][] buttonCache = null;
	private JTable table = null;
	final StockAgencyDialog owner;

	TableClickHandler(StockAgencyDialog stockAgencyDialog) {
		owner = stockAgencyDialog;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (this.table == null) {
			this.table = table;
		}
		if (buttonCache == null) {
			// The cache is sized once, from the model's row and column counts at the first render,
			// and is not rebuilt afterwards.
			buttonCache = new AbstractButton[table.getModel().getRowCount()][table.getModel().getColumnCount()];
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				for (int c = 0; c < table.getModel().getColumnCount(); c++) {
					buttonCache[r][c] = null;
				}
			}
		}
		// Every cell's value is cast to UploadSite2, whichever column is rendered.
		UploadSite2 site = (UploadSite2) table.getModel().getValueAt(row, column);
		if (buttonCache[row][column] != null) {
			return buttonCache[row][column];
		}
		JCheckBox button = null;
		switch (column) {
			case 0:
				button = new JCheckBox();
				button.addActionListener(new CheckBoxActionListener(this, site));
				button.setSelected(site.isSelectedForUpload());
				button.setHorizontalAlignment(SwingConstants.CENTER);
				// Only column 0 components are cached; the column 1 alias label is rebuilt on
				// every render.
				return buttonCache[row][column] = button;
			case 1:
				return new JLabel(site.getAlias(), SwingConstants.CENTER);
			default:
				// Any column after the second renders nothing.
				return null;
		}
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		TableColumnModel columnModel = owner.table.getColumnModel();
		int column = columnModel.getColumnIndexAtX(e.getX());
		// The row is y divided by the fixed row height; e.g. with 16-pixel rows, a click at y=40
		// gives row 2.
		int row = e.getY() / owner.table.getRowHeight();
		if (row >= owner.table.getRowCount() || row < 0 || column >= owner.table.getColumnCount() || column < 0) {
			return;
		}
		// only cells rendered as check boxes can be toggled
		if (buttonCache == null || buttonCache[row][column] == null) {
			return;
		}
		// doClick fires the box's listener, which holds the site; the repaint is needed because a
		// renderer component is only painted, never shown on screen itself.
		buttonCache[row][column].doClick();
		table.repaint();
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}
}
