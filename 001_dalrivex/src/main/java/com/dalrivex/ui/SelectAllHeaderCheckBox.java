package com.dalrivex.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Check box inserted into a custom JTableHeader
 * to set the "selected" checkboxes of all rows in the table data grid
 */

final class SelectAllHeaderCheckBox extends JCheckBox implements MouseListener {
    private HeaderCellRenderer owner;
    /**
     * Set by mousePressed and cleared by the next click, so a click counts only after a press
     * reached this listener.
     */
    private boolean pressed = false;

    public SelectAllHeaderCheckBox(HeaderCellRenderer owner) {
        this.owner = owner;
        setBorderPainted(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public final void mouseClicked(MouseEvent e) {
        // A click with no press before it is ignored.
        if(pressed) {
            pressed = false;
        } else {
            return;
        }
        
        JTableHeader header = (JTableHeader)e.getSource();
        JTable tableView = header.getTable();
        TableColumnModel columnModel = tableView.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        // The click's x position is mapped to a view column and then to a model column, so the
        // check still finds column 0 after columns are reordered.
        int column = tableView.convertColumnIndexToModel(viewColumn);

        if(e.getClickCount() == 1 && column == 0) {
            if(UploadFilesTable.log.isDebugEnabled()) UploadFilesTable.log.debug("CheckBox.mouseClicked( " + e + ") on column " + column);

            // If the keyword indexer rejects the input, nothing changes.
            if(!owner.owner.owner.getKeywordIndexer().validateInput(true)) return;
            
            // doClick flips the box first, and isSelected() then gives the new state that is
            // written to every row.
            doClick();
            for(int row = 0; row < owner.owner.getModel().getRowCount(); row++) {
                owner.owner.getModel().setValueAt(isSelected(), row, 0);
            }
            header.repaint();
            owner.owner.repaint();
        }
    }

    
    public final void mousePressed(MouseEvent e) {
        pressed = true;
    }
    public final void mouseReleased(MouseEvent e) {}
    public final void mouseEntered(MouseEvent e) {}
    public final void mouseExited(MouseEvent e) {}
}
