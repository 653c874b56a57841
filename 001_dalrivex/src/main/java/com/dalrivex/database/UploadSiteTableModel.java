/*
 * Lists the registered upload sites for a Swing table, and close() writes the user's edits back to
 * the database. close holds the named locks for upload_files and upload_sites and reads the stored
 * upload_sites rows ordered by lower-cased alias. It then walks a sorted copy of the sites
 * alongside those rows. For each site whose selection flag, user name or password differs, it
 * updates upload_sites. If the selection flag changed, it also inserts or deletes that site's
 * upload_files rows. SQL errors are logged rather than thrown, and every statement and the shared
 * connection are released in finally.
 */
package com.dalrivex.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UploadSite2;

public class UploadSiteTableModel extends DefaultTableModel {
	
	private static final String[] columnNames = {" ", "Stock Agency"};
	
	private static Logger logger = null;
	private List sites = null;
		
	public UploadSiteTableModel() throws SQLException {
		super();
		if(logger == null) logger = Logger.getLogger(UploadSiteTableModel.class);
		
		sites = SiteRegistry.listSites();
		// A null list from the registry is treated as having no sites, giving an empty table.
		if(sites == null) sites = new ArrayList();
		
		this.setColumnCount(columnNames.length);
		this.setRowCount(sites.size());
		
		for(int i=0; i<sites.size(); i++) {
			// These values go into DefaultTableModel's storage, but getValueAt is overridden to
			// return the site object from sites for any column.
			setValueAt(sites.get(i), i, 0);
			setValueAt(sites.get(i), i, 1);
		}	
	}
	
	@Override
	public String getColumnName(int column) {
		// column must be 0 or 1.
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return sites.get(row);
	}

	public final void close() {
		Connection conn = null;
		Statement stmtUploadFiles = null;
		PreparedStatement uploadSitesInsertStmt = null;
		PreparedStatement uploadSitesDeleteStmt = null;
		PreparedStatement uploadFilesUpdateStmt = null;
		
		try {
			// Both locks are taken in a fixed order, upload_files and then upload_sites; code that
			// needs both locks must take them in that same order to avoid deadlock.
			synchronized(NamedLocks.forName("upload_files")) {
				synchronized(NamedLocks.forName("upload_sites")) {
				if(logger.isTraceEnabled()) logger.trace("close() called");
				conn = DBConnector.getSharedConnection().acquire();
				
				stmtUploadFiles = conn.createStatement();
				// The loop pairs the n-th sorted site with the n-th row of this result. This works
				// only if the comparator orders sites the same way as LOWER(alias) and the table
				// holds exactly one row per site.
				ResultSet originalSet = stmtUploadFiles.executeQuery("SELECT selectForUpload, alias, userName, password FROM upload_sites ORDER BY LOWER(alias) ASC");
				if(logger.isTraceEnabled()) logger.trace("'originalSet' retrieved");
				
				// Sorting a copy leaves the model's own row order, and so the displayed table,
				// untouched.
				List mysites = new ArrayList(sites);
				Collections.sort(mysites, new SiteNameComparator(this));
				
				int itemIndex = 0;
				Iterator it = mysites.iterator();

				while(it.hasNext()) {
					// Moves the stored-row cursor one step for each site, keeping the pairing in
					// step even when a site is skipped as unchanged.
					originalSet.next();
					final UploadSite2 item = (UploadSite2)it.next();

					if(logger.isTraceEnabled()) logger.trace("Row [" + item + "]");

					// The selection flag is compared as 0 or 1. A null user name or password
					// becomes the empty string, so null and empty count as equal.
					final int u1 = item.isSelectedForUpload()?1:0;
					final int u2 = originalSet.getInt("selectForUpload");
					final String user1 = item.getUsername() == null ? "" : item.getUsername();
					final String user2 = originalSet.getString("userName") == null ? "" : originalSet.getString("userName");
					final String password1 = item.getPassword() == null ? "" : item.getPassword();
					final String password2 = originalSet.getString("password") == null ? "" : originalSet.getString("password");

					if(logger.isTraceEnabled()) logger.trace("Row " + itemIndex + ": u1=" + u1 + ", u2=" + u2 + ", user1=" + user1 + ", user2=" + user2 + ", passwords equal=" + password1.equals(password2));

					if(u1==u2 && user1.equals(user2) && password1.equals(password2)) {
						if(logger.isTraceEnabled()) logger.trace("Row " + itemIndex + ": all the data is the same, continue");
						++itemIndex;
						continue;
					}

					// Each statement is prepared only when first needed and then reused for every
					// later site.
					if(uploadFilesUpdateStmt == null) {
						uploadFilesUpdateStmt = conn.prepareStatement("UPDATE upload_sites SET selectForUpload=?, userName=?, password=? WHERE id=?");
					}
					if(logger.isTraceEnabled()) logger.trace("Row " + itemIndex + ": executing batch update");

					uploadFilesUpdateStmt.setInt(1, item.isSelectedForUpload()?1:0);
					uploadFilesUpdateStmt.setString(2, item.getUsername());
					uploadFilesUpdateStmt.setString(3, item.getPassword());
					uploadFilesUpdateStmt.setInt(4, item.getSiteId());
					uploadFilesUpdateStmt.addBatch();

					if(logger.isTraceEnabled()) logger.trace("Row [" + itemIndex + "]: CachedRowSet value: " + u1 + ", original value: " + u2);

					// Reached when only the credentials changed. For example, a site that is
					// selected in both the model and the database but has a new password gets just
					// the upload_sites update, and upload_files is left alone.
					if(u1==u2) {
						uploadFilesUpdateStmt.executeBatch();
						if(logger.isTraceEnabled()) logger.trace("Row " + itemIndex + ": CachedRowSet value: " + u1 + ", original value: " + u2 + " - same value; no changes");
						++itemIndex;
						continue;
					}

					// A flag that went from 0 to 1 inserts one upload_files row for every row in
					// files, with uploadByDefault as the initial status. A flag that went from 1
					// to 0 deletes all of that site's upload_files rows.
					if(u1==1) {
						if(uploadSitesInsertStmt == null) {
							uploadSitesInsertStmt = conn.prepareStatement("INSERT INTO upload_files (fid,sid,uploadStatus) (SELECT files.fid, upload_sites.id, upload_sites.uploadByDefault FROM files, upload_sites WHERE upload_sites.id=?)");
						}
						uploadSitesInsertStmt.setInt(1, item.getSiteId());
						uploadSitesInsertStmt.addBatch();
						if(logger.isTraceEnabled()) logger.trace("INSERT for site [" + item.getAlias() + "]");
					} else {
						if(uploadSitesDeleteStmt == null) {
							uploadSitesDeleteStmt = conn.prepareStatement("DELETE FROM upload_files WHERE sid=?");
						}
						uploadSitesDeleteStmt.setInt(1, item.getSiteId());
						uploadSitesDeleteStmt.addBatch();
						if(logger.isTraceEnabled()) logger.trace("DELETE for site [" + item.getAlias() + "]");
					}

					// Batches run right away for each site: inserts or deletes first, then the
					// upload_sites update.
					if(uploadSitesInsertStmt != null) {
						if(logger.isTraceEnabled()) logger.trace("Performing DB INSERTs...");
						uploadSitesInsertStmt.executeBatch();
						if(logger.isTraceEnabled()) logger.trace("DB INSERTs done");
					}

					if(uploadSitesDeleteStmt != null) {
						if(logger.isTraceEnabled()) logger.trace("Performing DB DELETEs...");
						uploadSitesDeleteStmt.executeBatch();
						if(logger.isTraceEnabled()) logger.trace("DB DELETEs done");
					}

					if(uploadFilesUpdateStmt != null) {
						if(logger.isTraceEnabled()) logger.trace("Performing DB UPDATEs - 'upload_sites' table...");
						uploadFilesUpdateStmt.executeBatch();
						if(logger.isTraceEnabled()) logger.trace("DB UPDATEs done - 'upload_sites' table");
					}
					++itemIndex;
				}
				}
			}
		} catch (SQLException e) {
			// The error is logged and not rethrown. Work already done stays in the shared
			// connection's transaction, which is committed when its count drops to zero.
			logger.error("Error during upload sites update: ", e);
		} finally {
			closeStatement(uploadFilesUpdateStmt);
			closeStatement(uploadSitesDeleteStmt);
			closeStatement(uploadSitesInsertStmt);
			closeStatement(stmtUploadFiles);
			// The shared connection is released only if acquire succeeded, which keeps its
			// reference count balanced.
			if(conn!=null) DBConnector.getSharedConnection().close();
		}
	}

	/**
	 * Close failures are logged rather than thrown, so the remaining statements in the finally
	 * block still get closed.
	 */
	private static void closeStatement(Statement stmt) {
		if(stmt == null) return;
		try {
			stmt.close();
		} catch (SQLException e) {
			logger.error("Error closing statement: ", e);
		}
	}
}
