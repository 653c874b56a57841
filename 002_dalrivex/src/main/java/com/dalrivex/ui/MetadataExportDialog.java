/*
 * Lets the user pick a root folder and export one CSV line per file found there. Browse fills the
 * read-only folder field and enables Export. Export resets exportedCount and starts a
 * MetadataExportWorker, which calls exportMetadata. exportMetadata writes a header to a temp file
 * and lets ImageFile.collectFiles drive a MetadataExportListener; the listener appends lines,
 * raises exportedCount and updates the status label. The worker's done() then re-enables the
 * buttons and offers a Save dialog that copies the temp file out, while closing the window is
 * routed through the Close button, which only hides the dialog.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.exif.ScanListener;

/**
 * Exports metadata to a CSV file
 */
public final class MetadataExportDialog extends JDialog {
    
    /**
     * Holds the files reported by MetadataExportListener.onFileCount, summed over the scan. Each
     * export resets it to 0, and a value of 0 makes the worker skip the Save dialog.
     */
    long exportedCount = 0;
    /**
     * The temp file is set by MetadataExportWorker after exportMetadata returns, then copied by
     * its done() to the chosen CSV.
     */
    File outputFile = null;

    /** Creates new form MetadataExportDialog */
    public MetadataExportDialog(Frame parent, boolean modal) {
        super(parent, false);
        initComponents();
        // This runs after initComponents and replaces its DISPOSE_ON_CLOSE, so closing the window
        // does nothing by itself. ExportDialogWindowListener then clicks the Close button, and
        // that click has no effect while Close is disabled during an export.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new ExportDialogWindowListener(this));
        setLocationRelativeTo(getOwner());
    }
    
    /**
     * Writes one semicolon-separated line per file found into a temp file and returns that file.
     * Throws when folderName is not an existing directory or the export fails.
     */
    final File exportMetadata(String folderName) throws IOException, Exception {
        //first, check root folder 
        File folder = new File(folderName);
        // The folder is checked before the temp file is created, so a bad path creates no file.
        // The exception reaches the worker, which shows its message.
        if (!folder.isDirectory()) {
            throw new Exception(folderName + " is not a valid folder name. Please verify that the root folder exists and is a valid directory");
        }
        
        //get it through recursive folder traversal 
        Writer writer = null;
        File output = null;
        try {
            // Each export gets a new temp file: createTempFile puts a unique part between the
            // fixed prefix and suffix.
            output = File.createTempFile("psm_meta_export-", ".tmp");
            //make sure it is deleted before VM exist in case it was not deleted by any reason from live code
            output.deleteOnExit();
            
            //write header
            writer = new BufferedWriter(new FileWriter(output));
            // The header has seven column names, matching the seven fields MetadataExportListener
            // writes per line, with the same ';' separator.
            writer.write("FILE_NAME;FULL_PATH;LENGTH_BYTES;LAST_MODIFICATION_DATE;TITLE;DESCRIPTION;KEYWORDS\n");

            // As collectFiles walks the folder, the listener appends to this writer and raises
            // exportedCount. The subfolder checkbox decides whether the walk recurses.
            ScanListener listener = new MetadataExportListener(this, ";", writer);
            ImageFile.collectFiles(folder /* root folder to recursively seek */,
                    null /*no filter - all files*/, 
                    includeSubfoldersCheckBox.isSelected() /* recursive scan*/, 
                    listener);
            
            // The summary comes from the accumulated count, so 1 gives "1 file exported" and 3
            // gives "3 files exported". It replaces the last per-file status.
            setStatus("<p><b>" + exportedCount + (exportedCount == 1 ? " file" :  " files") + " exported</b></p>");
        } finally {
            //close writer in all cases; a failure while scanning reaches the caller
            if (writer != null) writer.close();
        }
        // The temp file is returned to the worker, which keeps it in outputFile.
        return output;
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        StringBuilder sb = new StringBuilder(1024);
        
        folderField = new javax.swing.JTextField();
        folderLabel = new javax.swing.JLabel();
        browseButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        includeSubfoldersCheckBox = new javax.swing.JCheckBox();
        closeButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Export files metadata to a CSV file");
        setAlwaysOnTop(true);
        // The field is not editable, so the folder path only comes from the Browse chooser.
        folderField.setEditable(false);

        folderLabel.setText("Look for files in");

        browseButton.setText("Browse...");
        browseButton.setToolTipText("Select a folder with JPG files");
        browseButton.addActionListener(new BrowseButtonListener(this));

        exportButton.setText("Export");
        exportButton.setToolTipText("Export metadata for all files in folder into CSV");
        // Export stays disabled until a folder has been approved in the chooser.
        exportButton.setEnabled(false);
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });

        includeSubfoldersCheckBox.setText("include subfolders");
        includeSubfoldersCheckBox.setToolTipText("also include metadata for all files in any subfolder");
        // The handler is empty; the checkbox state is read only when an export starts.
        includeSubfoldersCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                includeSubfoldersCheckBoxActionPerformed(evt);
            }
        });

        closeButton.setText("Close");
        closeButton.setToolTipText("Close this window");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // The generated GroupLayout puts the label, field and Browse on the first row and the
        // checkbox under the field. Export and Close share a row with fixed outer gaps, and the
        // status label runs along the bottom.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(folderLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, includeSubfoldersCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, folderField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(browseButton)
                .addContainerGap())
            .add(layout.createSequentialGroup()
                .add(91, 91, 91)
                .add(exportButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 117, Short.MAX_VALUE)
                .add(closeButton)
                .add(105, 105, 105))
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(statusLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(folderLabel)
                    .add(folderField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(browseButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(includeSubfoldersCheckBox)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(exportButton)
                    .add(closeButton))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(statusLabel)
                .addContainerGap())
        );
        // pack() sizes the dialog to its preferred size; the constructor then places it relative
        // to its owner.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void includeSubfoldersCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_includeSubfoldersCheckBoxActionPerformed
        //just a fake listener - see init: we have none for the checkbox.
    }//GEN-LAST:event_includeSubfoldersCheckBoxActionPerformed

    void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Close only hides the dialog and does not dispose it, so the chosen folder and last
        // status remain if it is shown again.
        this.setVisible(false);
    }//GEN-LAST:event_closeButtonActionPerformed

    void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser takes a single directory. On cancel, the field and the Export button keep
        // their previous state.
        int dialog = chooser.showOpenDialog(this);
        if (dialog == JFileChooser.APPROVE_OPTION) {
            folderField.setText(chooser.getSelectedFile().getPath());
            exportButton.setEnabled(true);
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        statusLabel.setText("");
        // The count is reset so it reflects only this run; the worker's done() tests it to decide
        // whether to offer saving.
        exportedCount = 0;
        // The export runs on a worker thread; Export and Close stay disabled until it finishes.
        // They are disabled here, on the event thread, as the Substance skins require.
        exportButton.setEnabled(false);
        closeButton.setEnabled(false);
        // The folder text is read here on the event thread and handed to the worker, which passes
        // it to exportMetadata.
        MetadataExportWorker worker = new MetadataExportWorker(this, folderField.getText());
        worker.execute();
    }//GEN-LAST:event_exportButtonActionPerformed
    
    final void setStatus(String message) {
        // Callers pass HTML fragments such as <b> and <br>, and the wrapper makes the label render
        // them. Each call replaces the label text, so only the latest message shows.
        String mess = "<html><body>"+message+"</body></html>";
        statusLabel.setText(mess);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browseButton;
    /**
     * These fields are package-private so the window listener, the worker and the export listener
     * can reach the buttons and status label.
     */
    JButton closeButton;
    JTextField folderField;
    private javax.swing.JLabel folderLabel;
    private javax.swing.JCheckBox includeSubfoldersCheckBox;
    JButton exportButton;
    JLabel statusLabel;
    // End of variables declaration//GEN-END:variables
}
