/*
 * Presents an image's EXIF tags to Swing as a read-only two-column table of tag names and values.
 * All reading happens once in the constructor. If the tags cannot be read, or there are none, data
 * stays null and the model reports zero rows. The listener methods do nothing because the contents
 * never change after construction.
 */
package com.dalrivex.database;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.MetadataException;
import com.dalrivex.indexing.ImageFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ExifTableModel implements TableModel {

	private static final String[] columnNames = {"Name", "Value"};
	private static Logger logger = null;
	private String[][] data = null;
	private int rowCount = 0;
	
	public ExifTableModel(ImageFile imageFile) {
		if(logger == null) logger = Logger.getLogger(ExifTableModel.class);
		
		HashMap exif = null;
		try {
			// A JPEG or metadata failure is logged and ends construction early, leaving an empty
			// model rather than throwing.
			exif = imageFile.getExifTags();
		} catch (JpegProcessingException jpe) {
			logger.error("Failed to read JPG data while reading EXIF tags from file [" + imageFile.getPath() + "]", jpe);
			return;
		} catch (MetadataException me) {
			logger.error("Failed to read meatadata while reading EXIF tags from file [" + imageFile.getPath() + "]", me);
			return;
		}
		
		if(logger.isTraceEnabled()) logger.trace("EXIF: getting data for file [" + imageFile.getPath() + "]");
		
		// A missing or empty tag map also leaves data null, which getRowCount turns into zero
		// rows.
		if(exif == null || exif.entrySet() == null || exif.entrySet().isEmpty()) return;
		
		// Each map entry becomes one row, in the HashMap's iteration order, so row order is
		// unspecified. Keys and values are cast to String, so a non-String entry would throw
		// ClassCastException.
		rowCount = exif.size();
		data = new String[rowCount][2];
		if(logger.isTraceEnabled()) logger.trace("EXIF: file [" + imageFile.getPath() + "] has " + rowCount + " EXIF tags");
		int i=0;
		// The row index i is advanced in the loop header together with the iterator, keeping row i
		// paired with the i-th entry.
		for(Iterator it = exif.entrySet().iterator(); it.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) it.next();
			data[i][0] = (String) entry.getKey();
			data[i][1] = (String) entry.getValue();
		}
	}
	
	public int getRowCount() {
		if(data != null) {
			return rowCount;
		}
		return 0;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		// The only valid columns are 0 and 1. Any other index is logged and yields a null name.
		if(column>=0 && column < getColumnCount()) {
			return columnNames[column];
		}
		logger.error("Column index [" + column + "] is out of the range [0," + getColumnCount() + "]");
		return null;
	}

	public Class getColumnClass(int column) {
		return String.class;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		if(data == null) return null;
		// row and column are used directly as array indexes, so they must lie within getRowCount
		// and getColumnCount.
		return data[row][column];
	}

	/**
	 * Writes are ignored because isCellEditable always returns false.
	 */
	public void setValueAt(Object aValue, int row, int column) {
	}

	public void addTableModelListener(TableModelListener l) {
	}

	public void removeTableModelListener(TableModelListener l) {
	}

}
