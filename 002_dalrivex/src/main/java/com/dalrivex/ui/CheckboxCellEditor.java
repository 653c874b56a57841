/*
 * Edits the check box column of the upload files table. The constructor installs this editor on
 * column 0 and registers it as its own listener. getTableCellEditorComponent records which row is
 * being edited, and editingStopped reads that row's committed value back from the owner's model
 * for debug logging.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class CheckboxCellEditor extends DefaultCellEditor implements
		CellEditorListener {
	private int row = -1;
	private UploadFilesTable tableOwner = null;

	CheckboxCellEditor(UploadFilesTable owner, JTable table) {
		super(new JCheckBox());

		tableOwner = owner;

		table.getColumnModel().getColumn(0).setCellEditor(this);

		addCellEditorListener(this);
	}

	public final void editingCanceled(ChangeEvent e) {
		// nothing
	}

	/**
	 * The table adds itself as a listener when editing begins, after this one, and listeners are
	 * told last-registered first, so the model already holds the new value here.
	 */
	public final void editingStopped(ChangeEvent e) {
		boolean selected = ((Boolean) tableOwner.getModel().getValueAt(row, 0))
				.booleanValue();

		if (UploadFilesTable.log.isDebugEnabled())
			UploadFilesTable.log.debug("editingStopped (" + e + ") for row="
					+ row + ", selected=" + selected);
	}

	public final Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		// Kept for editingStopped, whose event does not carry the row.
		this.row = row;

		return super.getTableCellEditorComponent(table, value, isSelected, row,
				column);
	}
}
