/*
 * Runs the dialog's exportMetadata through a SwingWorker, so the scan does not block the dialog.
 * doInBackground stores the resulting temp file in dialog.outputFile. done() then re-enables the
 * dialog's buttons and offers to copy that file to a chosen CSV.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.JFileChooser;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.icons.SystemUtils;

final class MetadataExportWorker extends SwingWorker<Void, String> {
    
    private MetadataExportDialog dialog = null;
    private String folderPath = null;
    
    MetadataExportWorker(MetadataExportDialog dialog, String folderPath) {
        this.dialog = dialog;
        this.folderPath = folderPath;
    }
    
    @Override
    public final Void doInBackground() {
       try {
           dialog.outputFile = dialog.exportMetadata(folderPath);
       } catch(Throwable e) {
           // Failures, including the invalid-folder exception, become an alert; done() still runs
           // and re-enables the buttons.
           DialogUtil.showErrorAlert(e.getMessage());
       }
       return null;
    }
    
    @Override
    protected final void done() {
        dialog.exportButton.setEnabled(true);
        dialog.closeButton.setEnabled(true);
        //if none was exported there is nothing to save
        if (dialog.exportedCount == 0) return;
        
        try {
            //now save the output where the user wants by copying it from the temp file
            JFileChooser saveAs = new JFileChooser();
            //choose file to save
            saveAs.setFileSelectionMode(JFileChooser.FILES_ONLY);
            saveAs.setFileFilter(new CsvFileFilter(this));
            int dialogResult = saveAs.showDialog(dialog, "Save");
            if (dialogResult == JFileChooser.APPROVE_OPTION) {
                File fileName = saveAs.getSelectedFile();
                // A name without .csv or .CSV gets ".csv" appended, so report becomes report.csv
                // while report.CSV is kept as it is.
                if (!fileName.getPath().endsWith(".csv") && !fileName.getPath().endsWith(".CSV")) {
                    fileName = new File(fileName.getPath()+".csv");
                }
                SystemUtils.copyFile(dialog.outputFile, fileName);
                // The dialog is hidden only after a successful copy; cancelling the Save dialog
                // leaves it open.
                dialog.setVisible(false);
            }
        } catch (Throwable td) {
            DialogUtil.showErrorAlert(td.getMessage());
        }
    }
}
