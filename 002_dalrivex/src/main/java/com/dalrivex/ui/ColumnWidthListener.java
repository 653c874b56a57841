/*
 * Stores a statistics table column's new width under that column's key in DbProperties whenever
 * the column's width property changes, so StatsTable can restore it the next time a model is set.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.dalrivex.db.DbProperties;

final class ColumnWidthListener implements PropertyChangeListener {

	/**
	 * Picks one of the eight entries of SalesStatsDialog.columnWidthKeys, so it must be 0 to 7.
	 */
	private int columnIndex;
	private StatsTable table;
	
	public ColumnWidthListener(StatsTable table, int columnIndex) {
		// constructor
		this.table = table;
		this.columnIndex = columnIndex;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent pce) {
		// A listener of a TableColumn
		String propertyName = pce.getPropertyName();
		if (propertyName.equals("width"))
		{
			int newWidth = (Integer) pce.getNewValue();
			// Save the newWidth
			DbProperties.set(SalesStatsDialog.columnWidthKeys[columnIndex], new Integer(newWidth).toString());
		}
	}

}
