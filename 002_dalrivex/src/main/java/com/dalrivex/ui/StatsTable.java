package com.dalrivex.ui;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.dalrivex.db.DbProperties;
import com.dalrivex.db.StatisticsTableModel;

final class StatsTable extends JTable {

	public StatsTable(SalesStatsDialog dlg, StatisticsTableModel model)
	{
		// The JTable constructor calls the overridden setModel, so stored widths are restored
		// during construction.
		super(model);
	}

	@Override
	public final void setModel(TableModel dataModel) 
	{
		// set the column width to be resized independently
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		super.setModel(dataModel);

		// restore sizes and listeners
		if (getColumnModel() == null || getColumnModel().getColumnCount() == 0)
			return;

		// Columns are rebuilt for each new model, so each call attaches fresh width listeners.
		for(int i=0; i<getColumnCount(); i++)
		{
			// add column resize listener to keep track of it
			getColumnModel().getColumn(i).addPropertyChangeListener(new ColumnWidthListener(this, i));
						
			// retrieve column width from the configuration
			TableColumn column = getColumnModel().getColumn(i);
			String width = DbProperties.get(SalesStatsDialog.columnWidthKeys[i]);
			// Falls back to 50 pixels when no width is stored; a non-numeric stored value throws
			// NumberFormatException.
			column.setPreferredWidth( width != null ? new Integer(width).intValue() : 50 );
		}
	}
}
