/*
 * Builds UploadSite2 objects from the aliases in the upload_sites table. Each public method passes
 * a SELECT to querySites, which maps each known alias to its site class, ignoring case, and skips
 * aliases it does not know. The connection comes from the shared DBConnector and is handed back in
 * finally. A query failure is logged and yields null, and so does a query that returns no rows.
 */
package com.dalrivex.site;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.dalrivex.database.DBConnector;

/**
 * This utility class provides convenient access to concrete implementations of UploadSite
 */
public final class SiteRegistry {
	private static Logger logger = null;
	
	/**
	 * Builds the full list, creating new site objects on every call, and returns the first site
	 * whose alias equals the argument exactly, case-sensitively, or null.
	 */
	public static final UploadSite2 findSite(String alias){
		List<UploadSite2> sites = querySites("SELECT alias FROM upload_sites ORDER BY LOWER( alias) ASC");
		if (sites == null) return null;

		for (UploadSite2 site : sites) {
			if (site.getAlias().equals(alias)) {
				return site;
			}
		}
		return null;
	}
	
	public static final List<UploadSite2> listSitesForUpload() throws SQLException {
		return querySites("SELECT alias FROM upload_sites WHERE selectForUpload=1 ORDER BY LOWER( alias) ASC");
	}
	
	public static final List<UploadSite2> listSites() {
		return querySites("SELECT alias FROM upload_sites ORDER BY LOWER( alias) ASC");
	}
	
	private static final List<UploadSite2> querySites(String query) {
		List<UploadSite2> upSites = null;
		Connection c = null;
		Statement st = null;
		try {
			c = DBConnector.getSharedConnection().acquire();
			st = c.createStatement();
			ResultSet rs = st.executeQuery(query);
			PixambaUploadSite pn = null;
			
			while (rs.next()) {
				if (upSites == null) upSites = new ArrayList<UploadSite2>();
				String tmp = rs.getString("alias");
				// The alias read from the row is passed to the site constructor unchanged, so its
				// original casing is kept.
				if (tmp.equalsIgnoreCase("DreamsTime")) {
					upSites.add(new DreamsTimeSite(tmp));
				} else if (tmp.equalsIgnoreCase("ShutterStock")) {
					upSites.add(new ShutterstockSite(tmp));
				} else if (tmp.equalsIgnoreCase("123rf")) {
					upSites.add(new Site123rf(tmp));
				} else if (tmp.equalsIgnoreCase("iStockPhoto")) {
					upSites.add(new IStockPhotoSite(tmp));
				} else if (tmp.equalsIgnoreCase("BigStockPhoto")) {
					upSites.add(new BigStockPhotoSite(tmp));
				} else if (tmp.equalsIgnoreCase("CanStockPhoto")) {
					upSites.add(new CanStockPhotoUploadSite(tmp));
				} else if (tmp.equalsIgnoreCase("Fotolia")) {
					upSites.add(new FotoliaSite(tmp));
				} else if (tmp.equalsIgnoreCase("Stockxpert")) {
					upSites.add(new StockxpertSite(tmp));
				} else if (tmp.equalsIgnoreCase("Alamy")) {
					upSites.add(new AlamyUploadSite(tmp));
				} else if (tmp.equalsIgnoreCase("PantherMedia")) {
					upSites.add(new PantherMediaSite(tmp));
				} else if (tmp.equalsIgnoreCase("Pixamba")) {
					// Pixamba is held back here and inserted at index 0 after the loop, so it
					// leads the list whatever the alphabetic order of the query.
					pn = new PixambaUploadSite(tmp);
				}
			}
			//always add pixamba as first element
			if (pn != null) {
				upSites.add(0, pn);
			}
		} catch (SQLException ex) {
			if (logger == null) logger = Logger.getLogger(SiteRegistry.class);
			logger.error("Failed to create list of sites", ex);
			// A SQLException can chain further exceptions; each one in the chain is logged.
			while ((ex = ex.getNextException()) != null) {
				logger.error(ex);
			}
			return null;
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					// nothing more to do here
				}
			}
			// Closing the Statement above also closes its ResultSet under JDBC, and the connection
			// is handed back to the shared connector here.
			if (c != null) DBConnector.getSharedConnection().close();
		}
		
		return upSites;
	}
}
