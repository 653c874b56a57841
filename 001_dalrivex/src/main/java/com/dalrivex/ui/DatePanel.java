/*
 * Edits a date cell of the upload files table through month, day and year combo boxes. The
 * constructor reads the cell's java.sql.Date, fills the year list and selects the matching
 * entries, or the placeholder entries when the cell is null. It also fixes the column's width to
 * fit the panel and saves that width. Whenever any combo loses focus, setValue writes the
 * selection back into the table model for the same row, as a date or as null.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

final class DatePanel extends JPanel
    implements FocusListener
{

    public DatePanel(UploadDateCellEditor owner, UploadFilesTable table, int row, int column)
    {
        super(new BorderLayout());
        monthNames = (new String[] {
            "----", "January", "February", "March", "April", "May", "June", "July", "August", "September", 
            "October", "November", "December"
        });
        dayNames = (new String[] {
            "--", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", 
            "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", 
            "30", "31"
        });
        monthCombo = new JComboBox(monthNames);
        dayCombo = new JComboBox(dayNames);
        yearCombo = new JComboBox();
        this.row = -1;
        this.owner = owner;
        this.row = row;
        add(monthCombo, "West");
        add(dayCombo, "Center");
        add(yearCombo, "East");
        monthCombo.addFocusListener(this);
        dayCombo.addFocusListener(this);
        yearCombo.addFocusListener(this);
        java.sql.Date value = (java.sql.Date)table.getModel().getValueAt(row, column);
        Calendar cal = Calendar.getInstance();
        cal.setTime(value == null ? new java.sql.Date(System.currentTimeMillis()) : value);
        int month = cal.get(2);
        int day = cal.get(5);
        int year = cal.get(1);
        cal.setTime(new java.sql.Date(System.currentTimeMillis()));
        int current = cal.get(1);
        // The year list reaches back at least 10 years, or 10 years past the stored year when that
        // is older. For a stored year 14 years back, interval is 24 and the list holds the 25
        // years up to the current one.
        int interval = current - year >= 10 ? current - year + 10 : 10;
        // Years are inserted at the top, so the newest year ends up first
        for(int y = current - interval; y <= current; y++)
            yearCombo.insertItemAt(Integer.toString(y), 0);

        yearCombo.insertItemAt("----", 0);
        if(value == null)
        {
            reset();
        } else
        {
            // Index 0 of each combo is a dashes placeholder. That is why Calendar's zero-based
            // month gets +1 and the day index equals the day number. The year index is the
            // distance from the current year plus one, because the years run newest first after
            // the placeholder.
            monthCombo.setSelectedIndex(month + 1);
            dayCombo.setSelectedIndex(day);
            yearCombo.setSelectedIndex((current - year) + 1);
        }
        // The column is set to the panel's preferred width plus 6 pixels, both as preferred and as
        // maximum width, and the width is saved only when it differs from the current one.
        int width = (int)(getPreferredSize().getWidth() + 6D);
        if(table.getColumnModel().getColumn(column).getWidth() != width)
        {
            table.getColumnModel().getColumn(column).setPreferredWidth(width);
            table.getColumnModel().getColumn(column).setMaxWidth(width);
            UploadFilesTable.saveColumnWidth(table, column, width);
        }
    }

    /**
     * A placeholder in any combo stores null. reset returns all three combos to their placeholders
     * only when the argument is true; focusLost passes false, so a half-filled selection stays on
     * screen.
     */
    public final void setValue(boolean reset)
    {
        int month = monthCombo.getSelectedIndex();
        int day = dayCombo.getSelectedIndex();
        int year = yearCombo.getSelectedIndex();
        java.sql.Date date = null;
        if(month == 0 || day == 0 || year == 0)
        {
            if(reset)
                reset();
        } else
        {
            Calendar cal = Calendar.getInstance();
            // The Calendar is made strict, so a day the month lacks, such as 31 April, stores null
            // like a partial date. The time of day is the current time.
            cal.setLenient(false);
            cal.set(Integer.parseInt((String)yearCombo.getSelectedItem()), month - 1, day);
            try
            {
                date = new java.sql.Date(cal.getTime().getTime());
            } catch(IllegalArgumentException e)
            {
                if(reset)
                    reset();
            }
        }
        // The result, a date or null, is written to model column 3 of the row given at
        // construction.
        owner.getTable().getModel().setValueAt(date, row, 3);
    }

    private void reset()
    {
        monthCombo.setSelectedIndex(0);
        dayCombo.setSelectedIndex(0);
        yearCombo.setSelectedIndex(0);
    }

    public final void focusGained(FocusEvent focusevent)
    {
    }

    /**
     * Every focus loss writes the value back with reset false, so moving between the three combos
     * saves after each change.
     */
    public final void focusLost(FocusEvent focusevent)
    {
        if(UploadFilesTable.log.isTraceEnabled())
            UploadFilesTable.log.trace((new StringBuilder()).append("focusLost(").append(focusevent).append(")").toString());
        setValue(false);
    }

    private final String monthNames[];
    private final String dayNames[];
    private JComboBox monthCombo;
    private JComboBox dayCombo;
    private JComboBox yearCombo;
    private int row;
    private UploadDateCellEditor owner;
}
