/*
 * Startup runs on the event thread. start shows a splash window and reads DalriVex.properties. It
 * then either runs a first-install dialog or checks the configured Derby path, writes the chosen
 * URL back to the file, and opens the database through DBConnector. A new database gets its schema
 * and initial DbProperties; an existing one goes through upgradeDatabase, whose version-gated
 * steps alter tables and call ensureDefaultUploadSites. The main window is queued with invokeLater
 * only after all of this succeeds, and the splash is hidden in a finally block.
 */
package com.dalrivex.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DatabaseSchema;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Licensing;
import com.dalrivex.database.ListItem;
import com.dalrivex.util.Resources;
import com.dalrivex.util.Util;

/**
 * Reads DalriVex.properties, finds or creates the Derby database and upgrades it if needed,
 * then opens the main window on the event thread.
 */
public class JLauncher {
	/**
	 * Used by every static method here; its output follows the log4j setup that start loads from
	 * DalriVex.properties.
	 */
	static Logger LOG = Logger.getLogger(JLauncher.class);

	/**
	 * Blocks the launching thread until start has finished on the event thread; start catches
	 * every Throwable from its main block, so failures are reported there rather than here.
	 */
	public static void main(final String[] args) throws Exception {
		// The Substance skins must be set, and their components made, on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				start(args);
			}
		});
	}

	/**
	 * Runs the whole startup in sequence on the calling thread, so the install and not-found
	 * dialogs come one after another before the database opens. Any early return leaves the main
	 * window unopened.
	 */
	static void start(String[] args) {
		SplashWindow splash = new SplashWindow();
		splash.setVisible(true);
		try {
			Properties props = new Properties();
			// The file is resolved against the working directory; if it is missing, the exception
			// reaches the Throwable handler below, which shows a fatal error and exits.
			FileInputStream propsIn = new FileInputStream(new File("DalriVex.properties"));
			try {
				props.load(propsIn);
			} finally {
				propsIn.close();
			}
			// log4j reads its settings from the same file, so logger and application settings
			// share one properties file.
			PropertyConfigurator.configure("DalriVex.properties");
			LOG.info("DalriVex version 1.8.1 is started on a "
					+ Runtime.getRuntime().availableProcessors() + " CPU machine");
			String jreVer = System.getProperty( "java.version" );
			LOG.info("Running with JRE " + jreVer);
			String userDir = System.getProperty( "user.dir" );
			LOG.info("DalriVex working directory: " + userDir);
			String driver = props.getProperty("db.driverName");
			// Nothing can be opened without a driver name, so the method returns after the error
			// dialog, and the finally block hides the splash.
			if (driver == null) {
				String msg = "'db.driverName' property is not set";
				LOG.error(msg);				 
				DialogUtils.showErrorMessage(msg);
				return;
			}
			String dbUrl = props.getProperty("db.url");
			// An unset db.url marks a first run, so a look and feel is chosen before the install
			// dialog is built; existing installs apply their skin from DbProperties only after the
			// database opens.
			if (dbUrl == null) {
			    	if (Util.isMacOs()) {
			    		LookAndFeelManager.useSystemLookAndFeel();
			    	} else {
			    		LookAndFeelManager.setLookAndFeel("org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
			    	}
			}
			boolean recreateDb = false;
			// Fixed name passed to both DBConnector.init and the DatabaseSchema constructor.
			String dbName = "DalriVex_v1_0_0";
			if (dbUrl == null) {
		    		JFrame installer = new JFrame();
		    		
		    		installer.setIconImage(new ImageIcon(Resources.iconDir + "application_icon.gif").getImage());
		    		InstallDialog installDialog = new InstallDialog(installer);
		    		installDialog.setVisible(true);
		    		
		    		// Only the plain jdbc:derby: path is stored in the file; the create and
		    		// encryption flags go only into this run's connection URL, so later starts
		    		// take the else branch and append create=false.
		    		props.setProperty("db.url", 
		    			    "jdbc:derby:" + installDialog.getDbPath());
		    		// A new database gets create=true and dataEncryption=true and sets recreateDb,
		    		// so its schema and initial properties are written after connecting. Otherwise
		    		// create=false makes Derby fail instead of creating an empty database at the
		    		// given path.
		    		if (installDialog.getChoice() == InstallDialog.INSTALL_NEW_DB) {
		    		    	dbUrl = new ListItem("jdbc:derby:" + installDialog.getDbPath() + ";create=true;dataEncryption=true;").toConnectionUrl();
		    		    	recreateDb = true;
		    		} else {
		    		    	dbUrl = new ListItem("jdbc:derby:" + installDialog.getDbPath() + ";create=false;").toConnectionUrl();
		    		}
			} else {
			    	String dbPath;
			    	// Licensing.getDerbyPath derives the path from props; when that is not a
			    	// database directory, the user is asked for another path.
			    	if (!Licensing.isDatabaseDirectory(dbPath = Licensing.getDerbyPath(props))) {
		    		    	DatabaseNotFoundDialog dbPathDialog = new DatabaseNotFoundDialog(null);
		    		    	dbPathDialog.setTitle("Can not start: DB not found");
		    		    	dbPathDialog.getPathField().setText(dbPath);
		    		    	String message = "<html><body>Can not find DalriVex Database at the specified location:<br>" + dbPath + "</body></html>";
		    		    	dbPathDialog.getMessageLabel().setText(message);
		    		    	dbPathDialog.setVisible(true);
		    		    	// Cancelling ends the process with status 1 before anything is written
		    		    	// back to the properties file.
		    		    	if (dbPathDialog.isCancelled()) {
		    		    	    String error = "The application will exit now.\nIf you are not sure how to proceed please\ncontact our Customer Service and we will be happy to assist you.";
		    		    	    LOG.error(error);
		    		    	    DialogUtils.showWarning(null, error, "Exiting DalriVex...");
		    		    	    System.exit(1);
		    		    	}
		    		    	// The corrected URL replaces db.url in props, so the store below saves
		    		    	// it and the next start finds the database directly.
		    		    	dbUrl = Licensing.toDerbyUrl(dbPathDialog.getPathField().getText());
		    		    	props.setProperty("db.url", dbUrl);
			    	}

				// create=false is appended for every existing database, whether it was configured
				// or just located.
				dbUrl = new ListItem(dbUrl + ";create=false;").toConnectionUrl();
			}

			// Writes props back to the file, including any db.url chosen in the dialogs above, and
			// then reloads the file into the same Properties object.
			FileOutputStream propsOut = new FileOutputStream(new File("DalriVex.properties"));
			try {
				props.store(propsOut, "");
			} finally {
				propsOut.close();
			}
			propsIn = new FileInputStream(new File("DalriVex.properties"));
			try {
				props.load(propsIn);
			} finally {
				propsIn.close();
			}

			try {
				// If the connection cannot be set up, the error is shown and start returns without
				// opening the main window.
				DBConnector.init(driver, dbUrl, dbName, "");
			} catch (Exception e) {
				String error = "Can not initialize database: " + e.getMessage();
				LOG.error(error, e);
				DialogUtils.showErrorMessage(error);
				return;
			}
			// A fresh database needs its schema, which DatabaseSchema builds on the shared
			// connection; a SQL failure ends the process.
			if (recreateDb) {
				Connection connection = null;
				try {
					connection = DBConnector.getSharedConnection().acquire();
					new DatabaseSchema(dbName, connection);
				} catch (SQLException e) {
					String msg = "Failed to create DB scheme";
					LOG.error(msg, e);
					DialogUtils.showErrorMessage(msg);
					System.exit(0);
				} finally {
					// The shared connection is closed only if acquire returned one.
					if (connection != null) {
						DBConnector.getSharedConnection().close();
					}
				}
			    	// One timestamp fills both the install time and the last-run time, so they are
			    	// equal on the first run. The default skin is stored so that later starts have
			    	// a skin to apply.
			    	Long installationTime = new Long(System.currentTimeMillis());
			    	DbProperties.set("AppInstallationTimeMillis", installationTime.toString());
			    	DbProperties.set("AppLastRunTimeMillis", installationTime.toString());
			    	DbProperties.set("Graphics.Skin", "org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
			    	DbProperties.save();
			} else {
			    // An existing database is upgraded when it has no stored Software.Version, or when
			    // Licensing.isVersionNewer returns true for the stored version against the current
			    // one. upgradeDatabase sets the new version, and the save below persists it.
			    if (DbProperties.get("Software.Version") == null ||
				    Licensing.isVersionNewer(DbProperties.get("Software.Version"), "1.8.1")) {
					upgradeDatabase();				    
			    }
			    DbProperties.set("AppLastRunTimeMillis", new Long(System.currentTimeMillis()).toString());
			    DbProperties.save();
			    // The skin stored in the database is applied only here, after the database is
			    // open.
			    LookAndFeelManager.setLookAndFeel(DbProperties.get("Graphics.Skin"));
			}
			// Optional timeouts from the properties file are copied into DbProperties on every
			// start, so an edit to the file takes effect at the next launch.
			String generateSearchTimeout = props.getProperty("generate.search.timeout");
			if (generateSearchTimeout != null) {
				DbProperties.set("Generate.Search.Timeout", generateSearchTimeout);
			}
			String uploadTimeout = props.getProperty("upload.timeout");
			if (uploadTimeout != null) {
				DbProperties.set("Upload.Timeout", uploadTimeout);
			}
			// The main window is queued rather than built here, so it is created after start
			// returns and the splash is hidden.
			SwingUtilities.invokeLater(new MainWindowLauncher());
		} catch (Throwable e) {
			LOG.error("Application failed: ", e);
			JOptionPane.showMessageDialog(null, "Application failed:\n"
					+ e.getMessage(), "Fatal error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} finally {
			// Runs on each return from the try, including the early returns after a missing driver
			// or a failed DBConnector.init.
			splash.setVisible(false);
		}
	}

	/**
	 * Removes all rows of any alias found more than once, then inserts each of the four built-in
	 * aliases that is absent or was just removed. The map keeps each alias's first id, or -1 once
	 * its rows are deleted, so deletion runs at most once per alias. Example: rows (X,3), (X,7)
	 * give X→3; the second row deletes every X row and sets X→-1; a later X row, if still
	 * returned, is skipped.
	 */
	private static void ensureDefaultUploadSites(Connection connection) throws SQLException {
		PreparedStatement select = connection.prepareStatement("SELECT alias, id FROM UPLOAD_SITES");
		HashMap<String, Integer> sites = new HashMap<String, Integer>(20);
		try {
		ResultSet result = select.executeQuery();
		while (result.next()) {
		    String siteAlias = result.getString(1);
		    Integer siteId = new Integer(result.getInt(2));
		    if (sites.containsKey(siteAlias)) {  // Remove all records of a duplicated site, only once per alias
			if (sites.get(siteAlias) != -1) {
			    LOG.error("Duplicate site found! Site alias: " + siteAlias);
			    // The upload_files rows are deleted first, since they point at the site ids
			    // removed next.
			    PreparedStatement statement = connection.prepareStatement("DELETE FROM upload_files WHERE upload_files.sid IN (SELECT id FROM upload_sites WHERE alias=?)");
			    statement.setString(1, siteAlias);
			    executeAndClose(statement);
			    statement = connection.prepareStatement("DELETE FROM upload_sites WHERE alias=?");
			    statement.setString(1, siteAlias);
			    executeAndClose(statement);
			    LOG.info("All DB records for site " + siteAlias + " were removed, DB has been fixed");
			    sites.put(siteAlias, new Integer(-1));
			}
		    } else {
			sites.put(siteAlias, siteId);
			LOG.info("Site " + siteAlias + ", " + siteId + " found in the DB, checking for duplications");
		    }
		}
		result.close();
		} finally {
		    select.close();
		}
		
		// -1 means the alias was deleted above, so it is inserted again just like an absent one;
		// new rows start with selection, default upload and limits switched off.
		if (sites.get("Fotolia") == null || sites.get("Fotolia").intValue() == -1) { // Add Fotolia
		    executeAndClose(connection.prepareStatement("INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, minimagesizempixels, maxfilesizembytes) VALUES( 'Fotolia', 0, 0, 0, 2, 10)"));
		    LOG.info("Adding Fotolia site");
		}
		
		if (sites.get("Alamy") == null || sites.get("Alamy").intValue() == -1) { // Add Alamy
		    executeAndClose(connection.prepareStatement("INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, minimagesizempixels, maxfilesizembytes) VALUES( 'Alamy', 0, 0, 0, 4, 25)"));
		    LOG.info("Adding Alamy site");
		}
		
		if (sites.get("Stockxpert") == null || sites.get("Stockxpert").intValue() == -1) { // Add StockXpert
		    executeAndClose(connection.prepareStatement("INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, minimagesizempixels, maxfilesizembytes) VALUES( 'Stockxpert', 0, 0, 0, 2, 10)"));
		    LOG.info("Adding Stockxpert site");
		}
		if (sites.get("PantherMedia") == null || sites.get("PantherMedia").intValue() == -1) { // Add PantherMedia
			executeAndClose(connection.prepareStatement("INSERT INTO UPLOAD_SITES (alias, selectforupload, uploadbydefault, uploadislimited, minimagesizempixels, maxfilesizembytes) VALUES( 'PantherMedia', 0, 0, 0, 2, 15)"));
			LOG.info("Adding PantherMedia site");
		}
	}

	/**
	 * Runs each step whose Licensing.isVersionNewer(threshold, stored version) check is false, in
	 * ascending threshold order, so an old database passes through each later step in turn. A
	 * SQLException ends the process after an error dialog; the version set in finally is saved by
	 * the caller.
	 */
	private static void upgradeDatabase() {
	    	Connection connection = null;
	      	// Flushes pending DbProperties before the schema work begins.
	      	DbProperties.save();
		try {
	      	    connection = DBConnector.getSharedConnection().acquire();
	      	    LOG.info("Previous SW version:" + DbProperties.get("Software.Version"));
		    // The oldest step checks the upload sites first, then adds columns. The signature
		    // column is dropped and re-added as VARCHAR(512), so its previous values are not kept.
		    if (!Licensing.isVersionNewer("1.5.3", DbProperties.get("Software.Version"))) {
	        	    ensureDefaultUploadSites(connection);
	                executeAndClose(connection.prepareStatement("ALTER TABLE files ADD COLUMN thumbnail_path VARCHAR(512)"));
	                executeAndClose(connection.prepareStatement("ALTER TABLE files DROP COLUMN signature"));
	                executeAndClose(connection.prepareStatement("ALTER TABLE files ADD COLUMN signature VARCHAR(512)"));
	                executeAndClose(connection.prepareStatement("ALTER TABLE upload_files ADD COLUMN onSiteRef VARCHAR(512)"));
		    }
		    if (!Licensing.isVersionNewer("1.5.6", DbProperties.get("Software.Version"))) {
			    // This step changes no data; it only shows an announcement, and a browser failure
			    // is logged without stopping the upgrade.
			    Object[] options = { " Register Now!", "Close" };
			    int n = JOptionPane.showOptionDialog(null, "<html><body width='450'>We are happy to announce that DalriVex is now tightly integrated with PantherMedia!<br><br>" +
			    	"<b>PantherMedia</b> (http://www.panthermedia.net) is an international stock agency and photo community. It was the first company to successfully introduce midstock images in 2004. Products and services range from midstock and microstock images including editorial, commercial and merchandising licences, an image subscription plan (optional) to a worldwide distribution network in more than 40 countries.<br>The photo community membership is completely free and <b>your comissions are up to 60%!</b></body></html>", 
					"Announcement: PantherMedia - New Stock Agency Added",
			        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
			    if (n == JOptionPane.YES_OPTION) {
					try {
						Util.openUrl("http://dalrivex.panthermedia.net");
					} catch (Exception e) {
						LOG.error("Failed to open web browser: ", e);
					}
			    }
		    }
		    // Adds FTP settings to upload_sites, defaulting to HTTP allowed, FTP not allowed and
		    // port 21, then turns on FTP for one existing site.
		    if (!Licensing.isVersionNewer("1.6.0", DbProperties.get("Software.Version"))) {
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN ftpUserName VARCHAR(128)"));
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN ftpPassword VARCHAR(128)"));
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN isHttpAccessAllowed INTEGER DEFAULT 1"));
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN isFtpAccessAllowed INTEGER DEFAULT 0"));
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN ftpServer VARCHAR(256)"));
		    	executeAndClose(connection.prepareStatement("ALTER TABLE upload_sites ADD COLUMN ftpPort INTEGER DEFAULT 21"));
		    	executeAndClose(connection.prepareStatement("UPDATE upload_sites SET isFtpAccessAllowed=1, ftpServer='upload.dreamstime.com' WHERE alias='DreamsTime'"));
		    }
		    // Each of the next two steps deletes a single site row by alias.
		    if (!Licensing.isVersionNewer("1.7.3", DbProperties.get("Software.Version"))) {
			executeAndClose(connection.prepareStatement("DELETE FROM UPLOAD_SITES WHERE alias='Stockxpert'"));
			LOG.info("Stockxpert site was removed from the DB");
		    }
		    if (!Licensing.isVersionNewer("1.7.5", DbProperties.get("Software.Version"))) {
			executeAndClose(connection.prepareStatement("DELETE FROM UPLOAD_SITES WHERE alias='Pixamba'"));
			LOG.info("Pixamba site was removed from the DB");
		    }
		    // Switches one site from HTTP to FTP upload.
		    if (!Licensing.isVersionNewer("1.8.1", DbProperties.get("Software.Version"))) {
			executeAndClose(connection.prepareStatement("UPDATE upload_sites SET isFtpAccessAllowed=1, ftpServer='ftp.shutterstock.com', isHttpAccessAllowed=0 WHERE alias='ShutterStock'"));
		    }
	        } catch (SQLException e) {
	       	    String msg = "Failed to update DB schema";
		    LOG.error(msg, e);
		    DialogUtils.showErrorMessage(msg);
		    System.exit(0);
		} finally {
		    	DbProperties.set("Software.Version", "1.8.1");
		    	LOG.info("DB was upgraded to SW version 1.8.1");
		    	if (connection != null) {
		    	    DBConnector.getSharedConnection().close();
		    	}
		}
	}

	/**
	 * Closes the statement even when execute throws; the SQLException still reaches the caller.
	 */
	private static void executeAndClose(PreparedStatement statement) throws SQLException {
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

	// Runs the main frame's worker on its own thread
	static void startWorker(MainFrame mainFrame) {
		// Each call starts a separate thread with a new UpdateLookupTask, and nothing here keeps a
		// reference to it or joins it.
		new Thread(new UpdateLookupTask(mainFrame)).start();
	}
}
