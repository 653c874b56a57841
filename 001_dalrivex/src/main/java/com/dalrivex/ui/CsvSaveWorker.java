/*
 * Exports metadata for a query on a background thread, then offers a save dialog that copies the
 * result to a CSV file. doInBackground calls loadData, which disables the dialog's export and
 * close buttons on the event thread and stores the exported file in the dialog's folder field.
 * done runs after that on the event thread: it re-enables both buttons and, unless the dialog's
 * fileCount is zero, asks where to save.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.JFileChooser;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.util.Util;

final class CsvSaveWorker extends SwingWorker
{
    private Void loadData()
    {
        try
        {
            DialogUtils.onEventThread(new Runnable() { public void run() {
            owner.exportButton.setEnabled(false);
            owner.closeButton.setEnabled(false);
            } });
            owner.folder = owner.exportMetadata(query);
        }
        catch(Throwable e)
        {
            DialogUtils.showErrorMessage(e.getMessage());
        }
        return null;
    }

    protected final void done()
    {
        owner.exportButton.setEnabled(true);
        owner.closeButton.setEnabled(true);
        // fileCount is the running total that ExportListener.onProgress adds to, so zero means
        // nothing was exported and no save dialog appears.
        if(owner.fileCount == 0L)
            return;
        try
        {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setFileFilter(new CsvFileFilter(this));
            if(fc.showDialog(owner, "Save") == JFileChooser.APPROVE_OPTION)
            {
                File dst = fc.getSelectedFile();
                // A name without a .csv or .CSV ending gets .csv appended, so "data" becomes
                // "data.csv", while "data.Csv" becomes "data.Csv.csv".
                if(!dst.getPath().endsWith(".csv") && !dst.getPath().endsWith(".CSV"))
                    dst = new File((new StringBuilder()).append(dst.getPath()).append(".csv").toString());
                // The dialog is hidden only after the copy succeeds; if the copy fails, the error
                // is shown and the dialog stays open.
                Util.copyFile(owner.folder, dst);
                owner.setVisible(false);
            }
        }
        catch(Throwable e)
        {
            DialogUtils.showErrorMessage(e.getMessage());
        }
    }

    public final Object doInBackground()
    {
        return loadData();
    }

    CsvSaveWorker(MetadataExportDialog dlg, String query)
    {
        owner = dlg;
        this.query = query;
    }

    private MetadataExportDialog owner;
    private String query;
}
