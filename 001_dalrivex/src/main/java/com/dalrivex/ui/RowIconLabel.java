/*
 * Label that shows the status icon for one row of an upload table, uses the icon's description as
 * its tooltip and adds a popup listener for changing it. refreshValue writes the status index of
 * the current icon back to model column 1 of its row.
 */
package com.dalrivex.ui;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.TableModel;

/**
 * Layouts status icon in {@link UploadFilesTable}. Supports popup item to change status
 */
final class RowIconLabel extends JLabel {
    private int row = -1;
    private UploadFilesTable table = null;
    
    public RowIconLabel(UploadStatusCellEditor editor, UploadFilesTable table, int row, int column) {
        this.row = row;
        this.table = table;
        
        this.setIcon(com.dalrivex.util.Resources.statusIcon((Integer) table.getModel().getValueAt(row, column)));
        this.setToolTipText(((ImageIcon) this.getIcon()).getDescription());
        
        this.addMouseListener(new PopupMenuMouseListener(this, editor, table));
    }

    public final int getRow() {
        return row;
    }

    public final void refreshValue() {
        TableModel model = table.getModel();
        model.setValueAt(com.dalrivex.util.Resources.statusIndex(this.getIcon()), row, 1);
    }
}
