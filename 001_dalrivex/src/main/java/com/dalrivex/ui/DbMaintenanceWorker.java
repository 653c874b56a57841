/*
 * Runs three database maintenance steps on the shared connection in a background worker: it
 * rebuilds the foreign keys, deletes rows of the files table whose paths no longer exist on disk,
 * then drops and recreates the indexes. The status label and the worker's progress value show how
 * far it has got, and each scanned path is published. done() hides the progress dialog and, unless
 * an SQLException set the failure flag, reports how many files were counted.
 */
package com.dalrivex.ui;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DatabaseSchema;

/**
 * SwingWorker that runs the actual database maintenance
 */
final class DbMaintenanceWorker extends SwingWorker {
    private DatabaseMaintenanceListener owner;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JDialog dialog;
    /**
     * Row count of the files table, read before the scan; it divides the progress and is the
     * number reported in done().
     */
    private int fileCount;
    /**
     * Set only when runMaintenance catches an SQLException, so done() skips the success message
     * after the error has been shown.
     */
    private boolean failed = false;

    /**
     * Accepts owner dialog instance
     */
    DbMaintenanceWorker(DatabaseMaintenanceListener owner, JLabel statusLabel,
            JProgressBar progressBar, JDialog dialog) {
        super();
        this.owner = owner;
        this.statusLabel = statusLabel;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    private Void runMaintenance() {
        Connection conn = null;

        String sql = "SELECT COUNT(*) FROM files";
        try {
            conn = DBConnector.getSharedConnection().acquire();

            statusLabel.setText("Rebuilding Constraints... (1 of 3)");
            DatabaseSchema.recreateForeignKeys(conn);

            statusLabel.setText("Verifying files... (2 of 3)");

            // Reckon out our task size
            Statement sh = conn.createStatement();
            // COUNT(*) always returns one row, so next() is called without checking its result.
            ResultSet r = sh.executeQuery(sql);
            r.next();
            fileCount = r.getInt(1);
            r.close();
            if (MainFrame.log.isDebugEnabled()) {
                MainFrame.log.debug("Total number of records in FILES table is " + fileCount);
            }

            r = conn.createStatement().executeQuery("SELECT path FROM files");
            String path = null;
            // Deletes are queued as a batch and run only after the whole scan has finished.
            PreparedStatement p = conn.prepareStatement("DELETE FROM files WHERE path=?");
            // A double counter keeps the division from truncating: the 3rd of 12 files gives 3.0 /
            // 12 * 100 = 25.
            double i = 0.0;
            while (r.next()) {
                path = r.getString("path");
                File f = new File(path);
                // Doesn't exists anymore, drop off
                if (!f.exists()) {
                    MainFrame.log.info("File " + path + " found in DB but does not exist anymore in the file system. File is going to be removed from the DB");
                    p.setString(1, path);
                    p.addBatch();
                }
                publish(new String[]{path});
                // Update progress information
                setProgress((int) ((++i / fileCount) * 100));
            }
            // The scan reads FilesIndex, which can not be dropped below while this stays open.
            r.close();
            // Commit file clean-up
            if (path != null) {
                // path stays null only when the scan returned no rows, so the batch runs only if
                // at least one row was read.
                p.executeBatch();
                p.close();
            }

            statusLabel.setText("Rebuilding Indices... (3 of 3)");
            progressBar.setVisible(false);
            DatabaseSchema.dropAndRecreateIndexes(conn);

            statusLabel.setText("Done!");
        } catch (SQLException e) {
            failed = true;
            String title = "Failed in DB maintenance";
            MainFrame.log.error(title, e);
            DialogUtils.showMessage(owner.owner, title + "\n" + e.getMessage(), "DB Maintenance failed");
        } finally {
            // The shared connection is closed only if acquire() succeeded.
            if (conn != null) {
                DBConnector.getSharedConnection().close();
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.jdesktop.swingworker.SwingWorker#done()
     */
    protected final void done() {
        dialog.setVisible(false);
        if (!failed) {
            DialogUtils.showWarning(owner.owner, "Database maintenance successfully completed\n" + fileCount + " files handled", "DB Maintenance Successfully Completed");
        }
    }

    /* (non-Javadoc)
     * @see org.jdesktop.swingworker.SwingWorker#doInBackground()
     */
    public final Object doInBackground() {
        return runMaintenance();
    }
}
