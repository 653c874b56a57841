/*
 * Table cell editor whose editing component is the cell value itself, cast to JButton (any other
 * value type throws ClassCastException), and which hands no edited value back to the table.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class ButtonCellEditor extends AbstractCellEditor
        implements TableCellEditor {
    private JButton button = null;

    public final Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        return (JButton) value;
    }

    public final Object getCellEditorValue() {
        return null;
    }
}
