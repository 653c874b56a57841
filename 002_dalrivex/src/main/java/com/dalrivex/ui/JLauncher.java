/*
 * Starts the application on the event dispatch thread. It shows a splash window, then loads or
 * creates the log4j settings file in the application data directory. Next it opens the embedded
 * Derby database; when the database folder does not exist, an installer dialog runs and the
 * database and schema are created. First-run defaults and a random client id are stored through
 * DbProperties, and each run that gets past database setup records a last-run time. The stored
 * skin is then applied and MainWindowStarter is queued; any startup Throwable shows a fatal error
 * dialog and ends the process.
 */
package com.dalrivex.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.DbSchemaInstaller;
import com.dalrivex.db.SharedConnection;
import com.dalrivex.icons.AppResources;
import com.dalrivex.icons.SystemUtils;

public class JLauncher {
    static Logger logger = Logger.getLogger(JLauncher.class);

    public static void main(final String[] args) throws Exception {
        // The Substance skins must be set, and their components made, on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                start(args);
            }
        });
    }

    static void start(String[] args) {
        /* Show splash immediately */
        SplashWindow splashWindow = new SplashWindow();
        splashWindow.setVisible(true);

        try {
            if (SystemUtils.isMac()) {
                /* Bind to the Mac menu */
                System.setProperty("apple.laf.useScreenMenuBar", true + "");
            }

            Properties logProps;
            String propsFilePath = SystemUtils.getAppDataDir() + "DalriVex.properties";

            File propsFile = new File(propsFilePath);

            // When the settings file is absent, a default configuration is written with a monthly
            // rolling file appender and a console appender; otherwise the saved file is loaded, so
            // edits to it take effect.
            if (!propsFile.exists()) {
                /* Create application data directory if necessary*/
                File appDataDir = new File(SystemUtils.getAppDataDir());
                if (!appDataDir.exists()) {
                    // mkdir creates one directory level; if it cannot, opening the
                    // FileOutputStream below throws and the outer catch ends startup.
                    appDataDir.mkdir();
                }

                logProps = new Properties();
                logProps.put("log4j.appender.MRappender.layout", "org.apache.log4j.PatternLayout");
                logProps.put("log4j.appender.MRappender", "org.apache.log4j.DailyRollingFileAppender");
                logProps.put("log4j.appender.CSLappender.layout", "org.apache.log4j.PatternLayout");
                logProps.put("log4j.appender.CSLappender.layout.ConversionPattern", "[%t] %d - %m%n");
                logProps.put("log4j.appender.MRappender.layout.ConversionPattern", "[%t] %d - %m%n");
                logProps.put("log4j.appender.CSLappender", "org.apache.log4j.ConsoleAppender");
                logProps.put("log4j.logger.org.apache.commons.httpclient", "INFO");
                logProps.put("log4j.logger.httpclient", "INFO");
                logProps.put("log4j.appender.MRappender.DatePattern", "'.'yyyy-MM");
                logProps.put("log4j.rootLogger", "INFO, MRappender, CSLappender");
                logProps.put("log4j.appender.MRappender.File", SystemUtils.getAppDataDir() + "DalriVex.log");
                logProps.put("log4j.logger.httpclient.wire.header", "INFO");

                FileOutputStream propsOut = new FileOutputStream(propsFile);
                try {
                    logProps.store(propsOut, null);
                } finally {
                    propsOut.close();
                }
            } else {
                logProps = new Properties();

                FileInputStream propsIn = new FileInputStream(propsFile);
                try {
                    logProps.load(propsIn);
                } finally {
                    propsIn.close();
                }
            }

            /* Initialize log4j */
            PropertyConfigurator.configure(logProps);

            logger.info("PSM version 2.0.3 is started on a " + Runtime.getRuntime().availableProcessors() + " CPU machine");
            logger.info("Running with JRE " + System.getProperty("java.version"));
            logger.info("PSM working directory: " + System.getProperty("user.dir"));

            String dbName = "psm1";
            String dbFolderString = SharedConnection.getDbPath();
            logger.info("PSM DB folder: " + dbFolderString);
            String dbURLPref = "jdbc:derby:" + dbFolderString;
            String dbURL;
            String jdbcClass = "org.apache.derby.jdbc.EmbeddedDriver";

            // A missing database folder is taken to mean a first install, and the flag records
            // whether the schema must be created later.
            boolean applicationInstall = !((new File(dbFolderString)).isDirectory());
            int applicationInstallFlag = applicationInstall ? 1 : 0;
            if (applicationInstall) {

                /* Set Look & Feel*/
                if (SystemUtils.isMac()) {
                    LookAndFeelManager.setSystemLookAndFeel();
                } else {
                    LookAndFeelManager.setLookAndFeel("org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
                }

                JFrame bootstrap = new JFrame();
                bootstrap.setIconImage(new ImageIcon(AppResources.iconDir + "application_icon.gif").getImage());

                InstallerDialog installer = new InstallerDialog(bootstrap);
                installer.setVisible(true);
                // The create attribute tells Derby whether to create the database on connect: true
                // only when the installer reports success, false when it does not.
                dbURL = dbURLPref + ";create=";
                if (installer.getResult() == InstallerDialog.successResult) {
                    dbURL = dbURL + "true;";
                    applicationInstallFlag = 1;
                } else {
                    dbURL = dbURL + "false;";
                }
            } else {
                dbURL = dbURLPref + ";create=" + "false;";
            }

            logger.info("dbURL: " + dbURL);

            /* Initialize DB connector and and database create if absent */
            try {
                DBConnector.init(jdbcClass, dbURL, dbName, "");
            } catch (Exception e) {
                String error = "Can not initialize database: " + e.getMessage();
                logger.error(error, e);
                DialogUtil.showErrorAlert(error);
                // The finally block still runs on this return, so the splash is hidden; no
                // properties are written and no main window starts.
                return; /* Can not continue without DB initialization*/
            }

            HashMap props = new HashMap(6);
            // One timestamp serves as both install time and last-run time on a first run, so the
            // two stored values match.
            Long now = new java.lang.Long(System.currentTimeMillis());

            /* Create new database schema*/
            if (applicationInstallFlag != 0) {
                props.put("AppInstallationTimeMillis", now.toString());
                // Numbers are appended to an empty string so they are stored as text; 480 * 1000
                // is evaluated first and stored as 480000.
                props.put("Generate.Search.Timeout", 30000 + "");
                props.put("Upload.Timeout", 480 * 1000 + "");
                {
                    Connection conn = null;
                    try {
                        // The shared connection is acquired only for schema creation and is closed
                        // in the finally block whenever one was obtained.
                        conn = DBConnector.getSharedConnection().acquire();

                        new DbSchemaInstaller(dbName, conn);

                    } catch (SQLException sqle) {
                        String error = "Failed to create the DB schema";
                        logger.error(error, sqle);
                        DialogUtil.showErrorAlert(error);
                        System.exit(0);
                    } finally {
                        if (conn != null) {
                            DBConnector.getSharedConnection().close();
                        }
                    }

                }
                /* Save Client ID */
                Random rand = new Random();
                // The client id is the hex form of a random long plus the current time; the sum
                // may wrap on overflow, and toHexString still yields up to 16 hex digits because
                // it treats the value as unsigned.
                props.put("Client.Id", java.lang.Long.toHexString(rand.nextLong() + System.currentTimeMillis()));

                /* Set Look & Feel*/
                if (SystemUtils.isMac()) {
                    // The skin stored here matches the look and feel applied before the installer
                    // dialog, because this branch runs only on a first install.
                    props.put("Graphics.Skin", UIManager.getSystemLookAndFeelClassName());
                } else {
                    props.put("Graphics.Skin", "org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
                }

            } else {

                /* Check for versions */
                if (DbProperties.get("Software.Version") != null) {
                    SharedConnection.isNewerVersion(DbProperties.get("Software.Version"), "2.0.3");
                }
            }

            /* Set Application Last Run time stamp for all cases*/
            props.put("AppLastRunTimeMillis", now.toString());
            // All collected values are written in one call; on later runs the map holds only the
            // last-run time.
            DbProperties.setAll(props);
            /*Retrieve Skin*/
            LookAndFeelManager.setLookAndFeel(DbProperties.get("Graphics.Skin"));

            /*Start GUI on the thread*/
            SwingUtilities.invokeLater(new MainWindowStarter());
        } catch (Throwable e) {
            logger.error("Application failed: ", e);
            JOptionPane.showMessageDialog(null, "Application failed:\n" + e.getMessage(), "Fatal error", JOptionPane.ERROR_MESSAGE);
            System.exit(0); /* Exit on any startup failure */
            return;
        } finally {
            // Hides the splash after normal completion and after the early return on a database
            // error.
            splashWindow.setVisible(false);
        }
    }

    /* Runs the startup task for the given window on a new thread */
    static void startInBackground(MainWindow window) {
        // Each call starts a new thread running UpdateCheckTask for the window and returns without
        // waiting for it.
        new Thread(new UpdateCheckTask(window)).start();
    }

}
