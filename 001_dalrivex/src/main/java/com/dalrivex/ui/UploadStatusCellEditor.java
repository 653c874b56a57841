package com.dalrivex.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This cell editor allows to show icons in the cell.
 * It builds a label with uploading status icons
 * and acts as cell editor and cell renderer 
 *
 */
final class UploadStatusCellEditor extends AbstractCellEditor implements 
		TableCellEditor,
		TableCellRenderer {
	
	//Cache all labels for all rows for a table - one label per row
	private Hashtable cache = new Hashtable();
	private JTable table = null;
	
	public UploadStatusCellEditor(UploadFilesTable fileTable, JTable table) {
		this.table = table;
		
		//Register this class as a custom cell renderer/editor 
		//for upload status icon column
		table.getColumnModel().getColumn(1)
			.setCellRenderer(this);
		
		table.getColumnModel()
			.getColumn(1).setCellEditor(this);
	}
 
	/**
	 * Returns the label of the edited row.
	 */
	public final Component getTableCellEditorComponent(
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		UploadFilesTable fileTable = (UploadFilesTable)table;
		RowIconLabel iconPanel = getOrCreateCell(fileTable, row, column);
		return iconPanel;
	}

	/**
	 * Label is unique for each row, just retrieve it from cache
	 * @param table the parent table
	 * @param row row of the cell
	 * @param column column of the cell
	 * @return a label uniquely associated with the row
	 */
	private RowIconLabel getOrCreateCell(UploadFilesTable table, int row, int column) {
		Integer rowKey = new Integer(row);
		RowIconLabel label = (RowIconLabel)cache.get(rowKey);
		if (label == null) {
			label = new RowIconLabel(this, table, row, column);
			cache.put(rowKey, label);
		}
		
		return label;
	}
	
	final public boolean stopCellEditing() {
		//In fact it's a label with embedded icon, not a real editable cell
		if (UploadFilesTable.log.isTraceEnabled()) {
			UploadFilesTable.log.trace("UploadStatusCellEditor.stopCellEditing() called");
		}
		int row = table.getEditingRow();
		RowIconLabel label = (RowIconLabel)cache.get(new Integer(row));
		//Update the label of the edited row
		label.refreshValue();
		table.removeEditor();
		return true;
	}
	
	final public Object getCellEditorValue() {
		return this;
	}
	
	/**
	 * Returns the label of the rendered row.
	 */
	final public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus, 
		int row,
		int column) {
		UploadFilesTable fileTable = (UploadFilesTable)table;
		RowIconLabel label = getOrCreateCell(fileTable, row, column);
		return label;
	}

}
