/*
 * A checkbox editor for column 0 of the upload table that installs itself in its constructor and
 * listens to its own editing events. getTableCellEditorComponent records the row being edited and
 * its component. When editing stops with the box ticked, the owner's keyword indexer validates the
 * input. A failed check sets the cell back to false and repaints the component.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Cell Editor for first column in upload table  
 * 
 */
final class UploadSiteCellEditor extends DefaultCellEditor implements CellEditorListener {
  /**
   * Set by getTableCellEditorComponent; editingStopped depends on it, so it only works for an edit
   * that has already started.
   */
  private int row = -1;
  private JTable table = null;
  private Component taskPanel = null;
  private UploadFilesTable uploadTable;
  UploadSiteCellEditor(UploadFilesTable uploadTable, JTable table) {
    super(new JCheckBox());
    this.uploadTable = uploadTable;
    this.table = table;
    table.getColumnModel().getColumn(0).setCellEditor(this);
    addCellEditorListener(this);

  }

  public final void editingCanceled(ChangeEvent e) {
  }
  public final void editingStopped(ChangeEvent e) {
    // The table registers itself with the editor after this constructor has, and Swing notifies
    // listeners newest first, so the model already holds the new value here.
    boolean selected = ((Boolean) uploadTable.getModel().getValueAt(row, 0)).booleanValue();
    if (UploadFilesTable.log.isDebugEnabled()) UploadFilesTable.log.debug("editingStopped (" + e + ") for row=" + row + ", selected="
        + selected);
    if (selected) {

      if (!(uploadTable.owner.getKeywordIndexer().validateInput(true))) {
        //revert selection back to no 
        table.getModel().setValueAt(new Boolean(false), row, 0);
        taskPanel.repaint();
      }

    }
  }
  @Override
  public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    this.row = row;
    taskPanel = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    return taskPanel;
  }
}
