/*
 * Renders an upload table header from prebuilt components. Column 0 is a select-all checkbox, and
 * each later column is a centred label taken from UploadFilesTable.columnNames with the look and
 * feel's header border. The render method ignores the value argument and returns the component
 * stored for the column index. When column 0 is rendered, it also makes sure the checkbox is
 * registered as a mouse listener on the table header, so clicks on the header reach it.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

final class HeaderCellRenderer extends DefaultTableCellRenderer implements
        TableCellRenderer {
    private Component[] headerComponents = null;
    UploadFilesTable model = null;
    final UploadFilesTable owner;

    public HeaderCellRenderer(UploadFilesTable owner, UploadFilesTable model) {
        super();
        this.owner = owner;
        this.model = model;
        // The array holds one slot more than there are column names because index 0 holds the
        // checkbox and name i goes to slot i + 1. With three names, the array has four entries.
        this.headerComponents = new Component[UploadFilesTable.columnNames.length + 1];

        headerComponents[0] = new SelectAllHeaderCheckBox(this);
        for (int i = 0; i < UploadFilesTable.columnNames.length; i++) {
            JLabel label = new JLabel(UploadFilesTable.columnNames[i],
                    JLabel.CENTER);
            label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            headerComponents[i + 1] = label;
        }
    }

    public final Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {

        if (table != null && column == 0) {
            JTableHeader tableheader = table.getTableHeader();
            if (tableheader != null) {
                if (tableheader.getMouseListeners() != null) {
                    boolean hasListener = false;
                    for (int i = 0; i < tableheader.getMouseListeners().length; i++) {
                        // Listeners are compared by identity, so repeated renders of column 0
                        // register the checkbox at most once rather than once per repaint.
                        if (tableheader.getMouseListeners()[i] == (SelectAllHeaderCheckBox) headerComponents[0]) {
                            hasListener = true;
                            break;
                        }
                    }
                    if (!hasListener) {
                        tableheader
                                .addMouseListener((SelectAllHeaderCheckBox) headerComponents[0]);
                    }
                } else {
                    tableheader
                            .addMouseListener((SelectAllHeaderCheckBox) headerComponents[0]);
                }
            }
        }
        // A column index greater than the number of names throws ArrayIndexOutOfBoundsException
        // here.
        return headerComponents[column];
    }
}
