/*
 * Acts as both renderer and editor of column 3, returning one DatePanel per row for both roles.
 * Panels are cached by row index, so the same panel draws and edits a row. stopCellEditing tells
 * the panel of the editing row to store its value and then removes the editor.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Files table 'date' column editor and renderer.
 */
public final class UploadDateCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    /**
     * Maps a row index to its DatePanel; a panel is created on first use and kept for the editor's
     * lifetime.
     */
    private Hashtable editors = new Hashtable();
    private JTable table = null;


    public UploadDateCellEditor(UploadFilesTable filesTable, JTable table) {
        this.table = table;

        // Date column
        table.getColumnModel().getColumn(3).setCellRenderer(this);
        table.getColumnModel().getColumn(3).setCellEditor(this);
    }

    public final JTable getTable() {
        return table;
    }


    public final Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        return getEditor((UploadFilesTable) table, row, column);
    }

    private DatePanel getEditor(UploadFilesTable filesTable, int row, int column) {
        Integer index = new Integer(row);
        DatePanel editor = (DatePanel) editors.get(index);
        if (editor == null) {
            editor = new DatePanel(this, filesTable, row, column);
            editors.put(index, editor);
        }
        return editor;
    }

    /**
     * Returns the editor itself, not a cell value.
     */
    public final Object getCellEditorValue() {
        return this;
    }

    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        return getEditor((UploadFilesTable) table, row, column);
    }

    public final boolean stopCellEditing() {
        if(UploadFilesTable.log.isTraceEnabled()) UploadFilesTable.log.trace("UploadDateCellEditor.stopCellEditing() called");

        int r = this.table.getEditingRow();
        ((DatePanel) editors.get(new Integer(r))).setValue(true);
        table.removeEditor();
        return true;
    }
}
