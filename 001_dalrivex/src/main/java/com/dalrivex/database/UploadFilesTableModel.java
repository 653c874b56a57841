/*
 * Loads, shows and saves one indexed file's per-site upload records as a six-column Swing table
 * model. loadFilesFor reads existing upload_files rows joined with their sites for the file's
 * path, and looks up the file id if none exist. It then inserts a default record for each selected
 * site still missing and adds a matching row. The table reads and edits UploadRow objects in
 * memory, and close writes back only rows marked as updated. Both database methods borrow the
 * shared connection and close it in finally; listeners are not kept.
 */
package com.dalrivex.database;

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

import com.dalrivex.indexing.ImageFile;

/**
 * This class support data model for single file instance, e.g. {@link ImageFile} class
 */
public class UploadFilesTableModel implements TableModel {

    /**
     * Null until loadFilesFor runs; getRowCount then reports zero and close has nothing to save.
     */
    private ArrayList rows = null;
    /**
     * -1 means no file id is known yet; loadFilesFor resets it and close uses it in every UPDATE.
     */
    private int fileId = -1;

    private static Logger log = null;

    public UploadFilesTableModel() {
        if (log==null)
            log = Logger.getLogger(UploadFilesTableModel.class);
    }

    public final void loadFilesFor(ImageFile fileDescriptor) {

        if ( log.isTraceEnabled()) {
            // Logged before the reset below, so this shows the id left from the previous call.
            log.trace("entered UploadFilesTableModel.open(" + fileId + ", " + fileDescriptor.getPath() + ")");
        }

        fileId = -1;
        Connection cc = null;
        try {
            cc = DBConnector.getSharedConnection().acquire();

            // If file is already in database, data rows will be created here
            PreparedStatement ps = cc.prepareStatement(
                "SELECT uf.fid, uf.uploadStatus, uf.onSiteStatus, " +
                "s.alias, uf.sid, uf.endTime, uf.numDownloads, uf.earnings " +
                "FROM upload_files uf, upload_sites s, files f " +
                "WHERE f.path=? " +
                "AND f.fid=uf.fid " +
                "AND uf.sid=s.id " +
                "AND s.selectForUpload=1");

            ps.setString(1, fileDescriptor.getPath());
            // Only sites with selectForUpload=1 are joined, so records for deselected sites are
            // not loaded.
            ResultSet rs = ps.executeQuery();

            // A fresh list replaces any rows from an earlier call.
            rows = new ArrayList(20);
            while (rs.next()) {

                // The file id is taken from the first joined row.
                if (fileId == -1) {
                    fileId = rs.getInt("fid");
                }

                //
                // Retrieve upload time (endTime)
                //
                Date uploadTime = null;
                long millis = rs.getLong("endTime");
                // An endTime of 0 means no upload time: 0 gives null, any other value gives a
                // java.sql.Date of those milliseconds; close writes null back as 0.
                if ( millis != 0) {
                    uploadTime = new Date(millis);
                }

                // An uploadStatus of 1 reads as selected; any other value reads as not selected.
                UploadRow row = new UploadRow(this,
                    rs.getInt("uploadStatus") == 1,
                    rs.getInt("onSiteStatus"),
                    rs.getString("alias"),
                    uploadTime,
                    rs.getInt("numDownloads"),
                    rs.getFloat("earnings"),
                    rs.getInt("sid"));

                rows.add(row);
            }
            rs.close();
            ps.close(); // release resources immideately

            // if fileId is -1 here, the file has no upload rows yet; look up its id
            if ( fileId == -1) {

                PreparedStatement ps2 = cc.prepareStatement("SELECT fid FROM files WHERE path=?");
                ps2.setString(1, fileDescriptor.getPath());
                ResultSet rs2 = ps2.executeQuery();

                // A path with no files entry is logged and the method returns with an empty row
                // list, skipping the inserts; finally still releases the connection.
                if ( !rs2.next()) {
                    log.error("File " + fileDescriptor.getPath() + " not indexed at all! Exiting...");
                    rs2.close();
                    ps2.close();
                    return;
                }

                fileId = rs2.getInt("fid");
                rs2.close();
                ps2.close();
            }

            // The shared "upload_files" lock makes this check-and-insert exclusive against other
            // code in this JVM that locks the same name.
            synchronized (NamedLocks.forName("upload_files")) {
                // add rows for upload sites that have no record for this file yet
                Statement siteNames = cc.createStatement();
                ResultSet siteNamesResults = siteNames.executeQuery("SELECT id, alias FROM upload_sites WHERE selectForUpload=1");

                PreparedStatement insertStatus = cc.prepareStatement("INSERT INTO upload_files (fid,sid) VALUES(?,?)");
                // For each selected site, a linear scan of rows checks whether the file already
                // has a record for it.
                while( siteNamesResults.next() ) {
                    int id = siteNamesResults.getInt("id");
                    boolean fillup = true;
                    for (int i=0; i<rows.size(); i++) {
                        UploadRow r = (UploadRow)rows.get(i);
                        if ( r.getSid() == id) {
                            fillup = false;
                            break;
                        }
                    }
                    if ( fillup) {
                        try {
                            // writes a default record for the file as soon as it is opened
                            insertStatus.setInt(1, fileId);
                            insertStatus.setInt(2, id);
                            insertStatus.executeUpdate();
                        } catch(SQLException e) {
                            // A duplicate-key error means the record already exists, so it is
                            // ignored and the row is still added; any other SQLException escapes
                            // to the outer catch.
                            if ( e.getMessage().indexOf("duplicate key value in a unique or primary key constraint or unique index") == -1)
                                throw e; // re-throw irregular exceptions here
                        }
                        // Default row: not selected, status 0, no upload time, zero downloads and
                        // earnings.
                        UploadRow r = new UploadRow(this, false, 0,
                                siteNamesResults.getString("alias"), null, 0, 0, id);
                        rows.add(r);
                    }
                } // end while
                siteNamesResults.close();
                siteNames.close();
                insertStatus.close();
            } // end synchronized

            if ( log.isDebugEnabled()) {
                for (int i=0; i<rows.size();i++) {
                    log.debug(rows.get(i));
                }
            }

        } catch (Throwable ex) {
            // Every Throwable is logged and not rethrown, so after a failure the row list may be
            // partly filled.
            log.error("Error getting data for files table: ", ex);
        } finally {
            if (cc != null)
                DBConnector.getSharedConnection().close();
        }
    }

    public int getRowCount() {
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    public int getColumnCount() {
        return 6;
    }

    public String getColumnName(int columnIndex) {
        return null;
    }

    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return Boolean.class;
            case 1:
                return null;
            case 2:
                return String.class;
            case 3:
                return null;
            case 4:
                return Integer.class;
            case 5:
                return Float.class;
            default: {
                log.error("Attempt to access unspecified column [" + columnIndex + "]");
                return null;
            }
        }
    }

    /**
     * Every column except 2, the site alias, reports editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 2: {
                return false;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Wraps primitives for the table; columns 1 and 3 return whatever getStatus and getUploadTime
     * give.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            UploadRow row = (UploadRow)rows.get(rowIndex);

            switch (columnIndex) {
                case 0: {
                    return new Boolean(row.isSelectedForUpload());
                }
                case 1: {
                    return row.getStatus();
                }
                case 2: {
                    return row.getSiteAlias();
                }
                case 3: {
                    return row.getUploadTime();
                }
                case 4: {
                    return new Integer(row.getDownloads());
                }
                case 5: {
                    return new Float(row.getEarnings());
                }
            }

        } catch (Exception e) {
            // A bad index or a null rows list is logged and gives an empty cell.
            log.error("Failed in getValueAt( " + rowIndex + ", " + columnIndex + ")", e);
            return null;
        }
        log.error("No data for requested column index [" + columnIndex + "]");
        return null;
    }

    /**
     * Casts aValue to each column's expected type: column 1 takes an Integer and column 3 a
     * java.sql.Date, and any other type throws ClassCastException to the caller.
     */
    public void setValueAt(Object aValue,int rowIndex,int columnIndex) {

        // The rows must be loaded first; a null list throws NullPointerException.
        UploadRow row = (UploadRow)rows.get(rowIndex);
        if ( log.isDebugEnabled()) {
            log.debug("setValueAt(" + aValue + ", " + rowIndex + ", " + columnIndex + ")");
            log.debug("Row before change: " + row);
        }

        switch (columnIndex) {
            case 0: {
                row.setSelectedForUpload(((Boolean)aValue).booleanValue());
                return;
            }
            case 1: {
                row.setStatus(((Integer)aValue).intValue());
                return;
            }
            case 2: {
                return; // read-only field
            }
            case 3: {
                row.setUploadTime((Date)aValue);
                return;
            }
            case 4: {
                row.setDownloads(((Integer)aValue).intValue());
                return;
            }
            case 5: {
                row.setEarnings(((Float)aValue).floatValue());
                return;
            }
        }
        log.error("Attempt to access unspecified column [" + columnIndex + "]");
    }

    /**
     * Listeners are not stored, so this model never notifies the table of changes.
     */
    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }

    /**
     * Call after loadFilesFor, because the UPDATE uses the fileId and rows that method set.
     */
    public final void close() {

        if ( log.isTraceEnabled()) {
            log.trace("entered UploadFilesTableModel.close(), fid=" + fileId);
        }
        Connection cc = null;
        if (rows == null)
            return;

        try {
            cc = DBConnector.getSharedConnection().acquire();

            PreparedStatement ps = cc.prepareStatement(
                "UPDATE upload_files SET" +
                " uploadStatus=?" +
                ", onSiteStatus=?" +
                ", endTime=?" +
                ", numDownloads=?" +
                ", earnings=?" +
                " WHERE fid=?" +
                " AND sid=?");

            for (int i=0; i < rows.size(); i++) {
                UploadRow row = (UploadRow)rows.get(i);
                if ( log.isDebugEnabled()) {
                    log.debug(row);
                }

                // Only rows reporting isUpdated are written; the others cost no UPDATE.
                if ( !row.isUpdated()) // skip non-modified rows
                    continue;

                ps.setInt(1, row.isSelectedForUpload() ? 1 : 0);
                ps.setInt(2, row.getStatus());
                Date uploadTime = row.getUploadTime();
                // A null upload time is stored as 0, which loadFilesFor reads back as null.
                ps.setLong(3, (uploadTime == null) ? 0 : uploadTime.getTime());
                ps.setInt(4, row.getDownloads());
                ps.setFloat(5, row.getEarnings());
                ps.setInt(6, fileId);
                ps.setInt(7, row.getSid());
                ps.executeUpdate();
            } // end for
            ps.close();
        } catch (SQLException e) {
            log.error("Failed in UploadFilesTableModel.close()", e);
        } finally {
            if (cc!=null)
                DBConnector.getSharedConnection().close();
        }
    }
}
