package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Date;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The DateEditorPanel is a component of the Upload Files Panel which is used to edit the value of a single row of the upload date column. 
 * It contains 3 combo boxes which enable the user to select the year, month, and day.
 **/
final class DateEditorPanel extends JPanel implements FocusListener
{
	// the names which can be used in the month combo box
	private final String monthNames[] = {"----", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

	// the names which can be used in the day combo box
	private final String dayNames[] = {"--", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
		
	// combo boxes which the user will use to select the date
	private JComboBox monthBox = new JComboBox(monthNames);		
    /**
     * Index 0 of each box is a dashed entry meaning no value, so the month index is the Calendar
     * month plus 1 and the day index equals the day of month.
     */
    private JComboBox dayBox = new JComboBox(dayNames);		
    /**
     * Filled in the constructor, newest year first, after a dashed entry at index 0.
     */
    private JComboBox yearBox = new JComboBox();	
    
    private int row = -1; // the row of the table this cell belongs to
    private UploadDateCellEditor owner = null; // the date cell editor who created and controls this component
    
    /** Constructor - initialize the date editor panel based on the table row, column and current date value
     * 
     * @param editor UploadDateCellEditor - the date cell editor which creates this panel
     * @param table UploadFilesTable - the upload files table being edited
     * @param row int - the row of the table this cell belongs to
     * @param column int - the column of the table this cell belongs to
     * 
     */
	public DateEditorPanel(UploadDateCellEditor editor, UploadFilesTable table, int row, int column)
	{
		super(new BorderLayout());
	
		this.owner = editor;
		this.row = row;
		
		add (monthBox, BorderLayout.WEST);		
	    add (dayBox, BorderLayout.CENTER);		
	    add (yearBox, BorderLayout.EAST);
	    
	    monthBox.addFocusListener(this);
	    dayBox.addFocusListener(this);
	    yearBox.addFocusListener(this);
	        
		// parse the current date value
		Date date = (Date)table.getModel().getValueAt(row, column);
		
		Calendar calendar = Calendar.getInstance();
		// With no date, today is used only to pick the year range; the boxes are reset to dashes
		// below.
		calendar.setTime(date == null ? new Date(System.currentTimeMillis()) : date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(new Date(System.currentTimeMillis())); // today, for the purpose of calculating the current year
		int now = calendar.get(Calendar.YEAR);
		// At least 10 years back from now; an older value widens the range to 10 years before it,
		// e.g. a value 15 years old gives years now-25 to now, 26 entries.
		int numberOfYearsToDisplay = now - year < 10 ? 10 : now - year + 10;
		int firstYear = now - numberOfYearsToDisplay;
		
		// show the years from now back, newest first
		for (int n = firstYear; n <= now; n++) 
			yearBox.insertItemAt(Integer.toString(n), 0);
		
		// show a dashed entry for no year
		yearBox.insertItemAt("----", 0);
	       	      
		// set combo box selected values based on actual date
		if (date == null)
		{
			reset();
		}
		else
		{
			// Calendar.MONTH counts from 0, so +1 skips the dashed entry.
			monthBox.setSelectedIndex(month + 1);
			dayBox.setSelectedIndex(day);
			// Inserting each year at 0 reverses the order, so index 1 is the current year and
			// index k is now - k + 1; a value from last year selects index 2.
			yearBox.setSelectedIndex(now - year + 1);
		}

        // resize this column to accomodate this date panel
        int width = (int)this.getPreferredSize().getWidth() + 6; // add some extra width to look nicer
        // Only touches the column when the width differs from this panel's width.
        if (table.getColumnModel().getColumn(column).getWidth() != width)
        {
        	table.getColumnModel().getColumn(column).setPreferredWidth(width);
        	table.getColumnModel().getColumn(column).setMaxWidth(width);
        	UploadFilesTable.storeColumnWidth(table, column, width);
        }
	}	

	/** Commit the date value of this panel to the table
	 * 
	 * @param truncate boolean - if true then reset all the combo boxes if there is only a partial date selected
	 * return void
	 */
	public final void setValue(boolean truncate)
	{
		int month = monthBox.getSelectedIndex(); // which month is selected? 0 means the dashed date - ie no month selected => empty date
		int day = dayBox.getSelectedIndex(); // which day is selected? 0 means the dashed day - ie no day selected => empty date
		int year = yearBox.getSelectedIndex(); // which year is selected? 0 means the dashed date - ie no year selected => empty date
		
		Date value = null;
		// Any dashed box stores null. With truncate false the partial choice stays visible while
		// the model holds null.
		if (month == 0 || day == 0 || year == 0)
		{
			if (truncate) 
				reset(); // if any of the combo boxes shows the dashed entry then all the boxes should show the dashed entry
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			// The year is parsed from the item text, and the month index goes back to Calendar's
			// 0-based month. Calendar is made strict, so a day the month lacks, such as 31 April,
			// stores null like a partial date. The time of day is left as the current time.
			calendar.setLenient(false);
			calendar.set(Integer.parseInt((String)yearBox.getSelectedItem()), month - 1, day);			
			try
			{
				value = new Date(calendar.getTime().getTime());
			}
			catch (IllegalArgumentException e)
			{
				if (truncate)
					reset();
			}
		}
		
		// now store the date value in the table	
		owner.getTable().getModel().setValueAt(value, row, 3);
	}
	
	// reset all the comboboxes to the dashed entry - equivalent of deleting the current value
	private void reset()
	{
		monthBox.setSelectedIndex(0);
		dayBox.setSelectedIndex(0);
		yearBox.setSelectedIndex(0);
	}
		
	/* Focus events */
	/** Handle a focus event - do nothing
	 * 
	 */
	public final void focusGained(FocusEvent e)
	{	
		// do nothing
	}
	
	/** Handle a loss of focus for one of the date combo boxes
	 * 
	 */
	public final void focusLost(FocusEvent e)
	{
		if (UploadFilesTable.log.isTraceEnabled()) UploadFilesTable.log.trace("focusLost(" + e + ")");

		// Also fires when focus moves between the three boxes, so each change is committed without
		// clearing a partial date.
		setValue(false); // without truncating empty dates
	}
}
