package com.dalrivex.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This is an implementation of Java TableModel interface
 * for a table with the list all upload channels
 * 
 */
public class ChannelTableModel implements TableModel {
    
    /** List of all the upload capable channels, extracted from the DB */
    private List channelRows = new ArrayList(10);
    
    /** The table's column names */
    private static final String[] columnNames = {
        
        " ",
        "Upload This Folder To:"
    };

    /**
     * Shared by all instances and set by the first constructor call.
     */
    private static Logger logger = null;
    
    /** Returns the list of all upload channels */
    public final List getChannelRows(){
        // Returns the model's own list rather than a copy, so a change made through either one is
        // seen by the other.
        return channelRows;
    }
    
    /** Constructor */
    public ChannelTableModel() {
        super();
        if (logger == null) {
            logger = Logger.getLogger(ChannelTableModel.class);    
        }

        // Channels are read once, here, so later changes to the channels table do not reach this
        // model.
        Connection conn = null;
        Statement stmnt = null;
        try{

            // fill ArrayList of channels:
            conn = DBConnector.getSharedConnection().acquire();
            stmnt = conn.createStatement();
            ResultSet rs = stmnt.executeQuery("SELECT cid, name FROM channels ORDER by name ASC");

            while(rs.next()){
                // Every channel is added as selected for upload.
                channelRows.add(new Channel(this, rs.getInt("cid"), rs.getString("name"), true));
            }
            rs.close();
        }
        catch (SQLException ex){
            // On failure the list stays empty or partly filled, and the table shows only those
            // rows.
            logger.error("Failed to get data from the DB table 'channels'", ex);
        }
        finally{
            // Closing the statement also closes its result set.
            if (stmnt != null) {
                try {
                    stmnt.close();
                } catch (SQLException ex) {
                    logger.error("Failed to close the statement on the DB table 'channels'", ex);
                }
            }
            // The shared connection is released only when one was obtained.
            if (conn != null) DBConnector.getSharedConnection().close();
        }
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void addTableModelListener(TableModelListener arg0) {

    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void removeTableModelListener(TableModelListener arg0) {

    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public int getRowCount() {
        return channelRows!=null? channelRows.size() : 0;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public String getColumnName(int columnIndex) {

    	// Indexes outside columnNames are logged and give null.
    	if (columnIndex>=0 && columnIndex<getColumnCount()) {
    		return columnNames[columnIndex];
    	}
    	else {
    		logger.error("Column index [" + columnIndex + "] is out of the range [0," + getColumnCount() + "]");
    		return null;
    	}
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public Class getColumnClass(int columnIndex) {
        switch(columnIndex){
        case 0:  return java.lang.Boolean.class;
        case 1:  return java.lang.String.class;
        default: logger.error("Attempt to access unspecified column [" + columnIndex + "]");
        }
        return null;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

    	// Only the checkbox column can be edited.
    	switch (columnIndex) {
    		case 0:  return true;
    		case 1:  return false;
    		default: logger.error("Attempt to access unspecified column [" + columnIndex + "]");
    	}
    	return false;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
    	// A row index out of range throws to the caller here.
    	Channel channel = (Channel) channelRows.get(rowIndex);
        switch (columnIndex){
        	case 0: return new Boolean(channel.isSelectedForUpload());
        	case 1: return channel.getName();
        	default: logger.error("No data for requested column index [" + columnIndex + "]");
        }
        
        return null;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        
    	// Any failure, such as a non-Boolean value for column 0, is logged, and the channel keeps
    	// its old selection.
    	try{
    		Channel channel = (Channel) channelRows.get(rowIndex);
    		if (logger.isTraceEnabled()) {
    			logger.trace("setValueAt(" + value + ", " + rowIndex + ", " + columnIndex + "); Row[ " + channel + "]");
    		}
    		switch (columnIndex){
    				
    			case 0:
    			{
    				boolean isSelected = ((Boolean)value).booleanValue();
    				if (logger.isTraceEnabled()) {
    					logger.trace("rowIndex=" + rowIndex + ", selected=" + isSelected);
    				}
    				channel.setSelectedForUpload(isSelected);
    				break;
    			}
    			
    			case 1: // site - readonly
    				break;
    			
    			default: logger.error("Can not update Data Model for requested column index [" + columnIndex + "]");
    		}
    	} 
    	catch(Exception ex) {
    		logger.error("Failed to setValueAt( " + rowIndex + ", " + columnIndex + ")", ex);
    	}
    }
    
}
