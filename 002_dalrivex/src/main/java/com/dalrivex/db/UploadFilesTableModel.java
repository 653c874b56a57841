/*
 * Loads one image file's upload history per channel into a Swing table model, lets the table edit
 * it, and writes the changes back. loadFile reads the file's upload_files rows, finds or inserts
 * the file's id in the files table, then appends a blank row for each channel without history.
 * close walks those rows and, for each one marked updated, updates or inserts its upload_files
 * record keyed by file id and channel id. Both methods borrow the shared DB connection and release
 * it in finally, and rows stays null until loadFile runs.
 */
package com.dalrivex.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

import com.dalrivex.exif.ImageFile;

/**
 * This class provides data to the upload history table object.<br>
 * This an implementation of Java TableModel interface.
 * 
 */
public class UploadFilesTableModel implements TableModel {

    /** The current file's ID in the DB upload_files table */
    private int fileId = -1;

    /** All upload history rows for a current file */
    private ArrayList rows = null;

    /**
     * Shared by all instances and created by the first constructor call; the static closeAll
     * relies on it being set.
     */
    private static Logger logger = null;
    
    /**
     * Constructor
     * 
     */
    public UploadFilesTableModel() {
        super();
        if (logger == null) {
        	logger = Logger.getLogger(UploadFilesTableModel.class);
        }
    }

    /**
     * Closes the given result set and statement when present, logging any failure.
     */
    private static void closeAll(ResultSet rs, Statement st) {
        try {
            if (rs != null) rs.close();
        } catch (SQLException e) {
            logger.error("Failed to close result set", e);
        }
        try {
            if (st != null) st.close();
        } catch (SQLException e) {
            logger.error("Failed to close statement", e);
        }
    }

    /**
     * Initialize current file's upload history, extracted from DB
     * @param imgFile - an image file
     * 
     */
    public final void loadFile(ImageFile imgFile) {
    	if (logger.isTraceEnabled()) 
    		logger.trace("entered UploadFilesTableModel.open(" +fileId+ ", " + imgFile.getPath() +")");
        Connection conn =  null;
        PreparedStatement stmnt = null;
        ResultSet rs = null;
        PreparedStatement stm = null;
        PreparedStatement pstm = null;
        ResultSet keys = null;
        Statement stmt = null;
        ResultSet rset = null;
        try{
            conn = DBConnector.getSharedConnection().acquire();

            // Joins upload_files to channels by channel id and to files by path, so each row is
            // one channel's history for this file, sorted by channel name.
            stmnt = conn.prepareStatement("SELECT uf.fid, uf.uploadStatus, uf.onSiteStatus, s.name, uf.sid, uf.endTime, uf.numDownloads, uf.earnings " +
                                          "FROM upload_files uf, channels s, files f " +
                                          "WHERE f.path=? AND f.id=uf.fid AND uf.sid=s.cid " +
                                          "ORDER BY s.name ASC");
            stmnt.setString(1, imgFile.getPath());
            rs = stmnt.executeQuery();

            // A fresh list replaces any rows from an earlier load.
            rows = new ArrayList(20);

            while(rs.next()){

                // The file id is taken only while it is still -1, so the first row sets it.
                if (fileId == -1){
                    fileId = rs.getInt("fid");
                }

                // endTime is stored as epoch milliseconds and 0 means no upload time: 0 gives
                // null, while 1000 gives a Date one second after the epoch.
                long millis = rs.getLong("endTime");
                Date d = millis==0? null : new Date(millis);
                // uploadStatus 1 maps to selected for upload and any other value to not selected;
                // onSiteStatus becomes the row status.
                UploadFileRow ufr = new UploadFileRow(this, rs.getInt("uploadStatus")==1, rs.getInt("onSiteStatus"),
                                                      rs.getString("name"), d, rs.getInt("numDownloads"),
                                                      rs.getFloat("earnings"), rs.getInt("sid"));

                rows.add(ufr);
            }

            // Closed here because rs is reused for the next query; the finally block's closeAll
            // then closes whichever result set rs holds last.
            rs.close();
            stmnt.close();

            // It can happen that a file is newly added,
            //  therefore we just don't have its entry in the 'files' table
            if (fileId==-1){
                // With no history rows the id is still unknown, so it is looked up by path, and
                // the file is inserted only when that lookup finds nothing.
                stm = conn.prepareStatement("SELECT id FROM files WHERE path=?");
                stm.setString(1, imgFile.getPath());
                rs = stm.executeQuery();
                if(rs.next()){
                    fileId = rs.getInt("id");
                }
                else{
                    pstm = conn.prepareStatement("INSERT INTO files (timestamp, path) VALUES(?, ?)",
                                                                    PreparedStatement.RETURN_GENERATED_KEYS);
                    pstm.setLong(1, imgFile.lastModified());
                    pstm.setString(2, imgFile.getPath());
                    pstm.execute();
                    keys = pstm.getGeneratedKeys();
                    keys.next();
                    fileId = keys.getInt(1);
                }
            }            

            // add an empty row for every channel that has no upload history for this file
            stmt = conn.createStatement();
            // Each channel's id is compared with every loaded row's channel id, and channels
            // without a match get a blank row appended after the history rows. For channels A, B
            // and C with history only for B, the rows end up ordered B, A, C.
            rset = stmt.executeQuery("SELECT cid, name FROM channels ORDER BY name ASC");
            while(rset.next()){
                int chId = rset.getInt("cid");
                boolean found = false;
                for (int i=0; i<rows.size(); i++){
                    if (((UploadFileRow)rows.get(i)).getSid() == chId){
                        found = true;
                        break;
                    }
                }

                if (!found){
                    // A blank row is not selected, has status 0, no time and zero counts, and its
                    // updated flag stays false, so close writes it only if the table edits it.
                    rows.add(new UploadFileRow(this, false, 0, rset.getString("name"), null, 0, 0, chId));
                }
            }

            if (logger.isDebugEnabled()){
                for (int i = 0; i < rows.size(); i++){
                    logger.debug(rows.get(i));
                }
            }
            
        } catch(Throwable ex){
        	// Any failure, including an Error, is only logged; rows keeps whatever was added
        	// before it.
        	logger.error("Error getting data for files table: ", ex);
        }
        finally{
            // rs may hold either the history or the id lookup result; stmnt was already closed on
            // the normal path, and closing a closed statement again is a no-op in JDBC.
            closeAll(rs, stmnt);
            closeAll(null, stm);
            closeAll(keys, pstm);
            closeAll(rset, stmt);
            if (conn != null) DBConnector.getSharedConnection().close();
        }
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void addTableModelListener(TableModelListener tml) {}

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void removeTableModelListener(TableModelListener tml) {}

    /**
     * Obligatory implementation of TableModel interface method
     */
    public int getRowCount() {
        return rows==null? 0 : rows.size();
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public int getColumnCount() {
        // Six columns, matching the cases in getColumnClass, getValueAt and setValueAt.
        return 6;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public String getColumnName(int columnIndex) {
        return null;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public Class getColumnClass(int columnIndex) {
        switch(columnIndex){
        case 0:  return java.lang.Boolean.class;
        case 1:  return null;
        case 2:  return java.lang.String.class;
        case 3:  return null;
        case 4:  return java.lang.Integer.class;
        case 5:  return java.lang.Float.class;
        default: logger.error("Attempt to access unspecified column [" + columnIndex + "]");
        }
        return null;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// Only column 2, the channel name, is read-only; the others accept edits through
    	// setValueAt.
    	if (columnIndex!=2 ) {
    		return true;
    	} 
    	else {
            return false;
    	}
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        try{
            UploadFileRow sr = (UploadFileRow) rows.get(rowIndex);
            switch (columnIndex){
            case 0:	return sr.isSelectedForUpload();
            case 1: return new Integer(sr.getStatus());
            case 2: return sr.getSiteAlias();
            case 3: return sr.getUploadTime();
            case 4: return new Integer(sr.getDownloads());
            case 5: return new Float(sr.getEarnings());
            default: logger.error("No data for requested column index [" + columnIndex + "]");
            }
        } catch(Exception e){
        	logger.error("Failed in getValueAt( " + rowIndex + ", " + columnIndex + ")", e);
        }
        return null;
    }

    /**
     * Obligatory implementation of TableModel interface method
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
    	
        // Unlike getValueAt there is no catch here, so a bad index or a value of the wrong type
        // reaches the caller.
        UploadFileRow sr = (UploadFileRow) rows.get(rowIndex);
       	if (logger.isDebugEnabled()) {
       		logger.debug("setValueAt(" + value + ", " + rowIndex + ", " + columnIndex + ")");
       		logger.debug("Row before change: " + sr);
       	}
        		
        // Each setter marks the row updated, so any edit except to column 2 makes close write that
        // row back; value must be a Boolean, Integer, java.sql.Date, Integer or Float for columns
        // 0, 1, 3, 4 and 5.
        switch (columnIndex) {
        case 0: sr.setSelectedForUpload(((Boolean)value).booleanValue());
        break;
        case 1: sr.setStatus(((Integer)value).intValue());
        break;
        case 2: // site alias - readonly
        break;
        case 3: sr.setUploadTime((Date) value);
        break;
        case 4: sr.setDownloads(((Integer)value).intValue());
        		break;
        case 5: sr.setEarnings(((Float)value).floatValue());
        		break;
       	default: logger.error("Attempt to access unspecified column [" + columnIndex + "]");
        }
    }
    
    /**
     * Update this image file's upload history in the DB. 
     */
    public final void close(){
    	
    	if (logger.isTraceEnabled())
   			logger.trace("entered UploadFilesTableModel.close(), fid=" + fileId);
    	Connection conn = null;
    	PreparedStatement getUpFileStmnt = null;
    	PreparedStatement insertStmnt = null;
    	PreparedStatement updateStmnt = null;
    	ResultSet rs = null;
    	// Without a prior loadFile there is nothing to save, and this return comes before any
    	// connection is taken.
    	if (rows == null)
    		return;
    	try{
            conn = DBConnector.getSharedConnection().acquire();
            // Used for each updated row to decide between UPDATE and INSERT for its fid and sid
            // pair.
            getUpFileStmnt 	= conn.prepareStatement("SELECT id FROM upload_files WHERE fid=? AND sid=?");

            insertStmnt 		= conn.prepareStatement("INSERT INTO upload_files " +
            														  		"(uploadStatus, onSiteStatus, endTime, numDownloads, earnings, fid, sid) " +
            														  		"VALUES(?,?,?,?,?,?,?)");
            
            updateStmnt      	= conn.prepareStatement("UPDATE upload_files SET uploadStatus=?, onSiteStatus=?, endTime=?, numDownloads=?, earnings=? " +
            															"WHERE fid=? AND sid=?");
            
            PreparedStatement ps = null;
        	
            for (int i=0; i<rows.size(); i++ ){
            	
            	UploadFileRow sr = ((UploadFileRow)rows.get(i));
            	if (logger.isDebugEnabled())
            		logger.debug(sr);
            	
            	// Rows never edited since loading are skipped, including blank channel rows.
            	if (sr.isUpdated()){
            		
            		getUpFileStmnt.setInt(1, fileId);
            		getUpFileStmnt.setInt(2, sr.getSid());
            		rs = getUpFileStmnt.executeQuery();
            		
            		// An existing upload_files record for this file and channel is updated;
            		// otherwise a new one is inserted.
            		if (rs.next()){
            			ps = updateStmnt;
            		}
            		else{
            			ps = insertStmnt;
            		}
            			
            		// Both statements take the same seven parameters in the same order, five data
            		// values then fid and sid, so one block fills whichever was chosen.
            		ps.setInt(1,   sr.isSelectedForUpload()? 1 : 0);
            		ps.setInt(2,   sr.getStatus());
            		Date date = sr.getUploadTime();
            		// A null time is stored as 0, which loadFile reads back as null.
            		ps.setLong(3,  date==null? 0 : date.getTime());
            		ps.setInt(4,   sr.getDownloads());
            		ps.setFloat(5, sr.getEarnings());
            		ps.setInt(6, fileId);
            		ps.setInt(7, sr.getSid());
            	
            		ps.execute();
            	}
            }	
            getUpFileStmnt.close();
        }catch (SQLException ex){
            logger.error("Failed in UploadFilesTableModel.close()", ex);
        }
    	finally{
            closeAll(rs, getUpFileStmnt);
            closeAll(null, insertStmnt);
            closeAll(null, updateStmnt);
            if (conn != null) DBConnector.getSharedConnection().close();
        }

    }
}
