package com.dalrivex.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

import com.dalrivex.indexing.ImageFile;

/**
 * Dialog for exporting metadata into CSV file 
 *
 */

public final class MetadataExportDialog extends JDialog { 
  private JLabel folderLabel;
  JLabel statusLabel;
  JTextField folderField;
  JButton exportButton;
  JButton closeButton;
  private JButton browseButton;
  private JCheckBox subfoldersCheckBox;
  long fileCount = 0;
  File folder = null;

  public MetadataExportDialog(Frame parent, boolean modal) {
    super(parent, false);
    StringBuilder exportString = new StringBuilder(1024);
    MetadataExportDialog dialog = this;
    dialog.folderField = new JTextField();
    dialog.folderLabel = new JLabel();
    dialog.browseButton = new JButton();
    dialog.exportButton = new JButton();
    dialog.subfoldersCheckBox = new JCheckBox();
    dialog.closeButton = new JButton();
    dialog.statusLabel = new JLabel();
    // This is overridden below by setDefaultCloseOperation(0), so closing the window goes through
    // CloseButtonListener.
    dialog.setDefaultCloseOperation(2);
    dialog.setTitle("Export files metadata to a CSV file");
    dialog.setAlwaysOnTop(true);
    dialog.folderField.setEditable(false);
    dialog.folderLabel.setText("Look for files in");
    dialog.browseButton.setText("Browse...");
    dialog.browseButton.setToolTipText("Select a folder with JPG files");
    dialog.browseButton.addActionListener(new ActionForwarder(dialog));
    dialog.exportButton.setText("Export");
    dialog.exportButton.setToolTipText("Export metadata for all files in folder into CSV");
    // Export stays disabled until a folder is picked. The field is read-only, so the path can only
    // come from the chooser.
    dialog.exportButton.setEnabled(false);
    dialog.exportButton.addActionListener(new EventForwardListener(dialog));
    dialog.subfoldersCheckBox.setText("include subfolders");
    dialog.subfoldersCheckBox.setToolTipText("also include metadata for all files in any subfolder");
    dialog.subfoldersCheckBox.addActionListener(new EmptyActionListener(dialog));
    dialog.closeButton.setText("Close");
    dialog.closeButton.setToolTipText("Close this window");
    dialog.closeButton.addActionListener(new ForwardingActionListener(dialog));
    GroupLayout layout = new GroupLayout(dialog.getContentPane());
    dialog.getContentPane().setLayout(layout);
    // In these size arguments, -2 means preferred size, -1 means default size and 32767 means
    // unbounded growth.
    layout.setHorizontalGroup(layout.createParallelGroup(1).add(
        layout.createSequentialGroup().addContainerGap().add(dialog.folderLabel, -2, 102, -2).add(0, 0, 0).add(
            layout.createParallelGroup(2).add(1, dialog.subfoldersCheckBox, -1, 230, 32767).add(1, dialog.folderField, -1, 230, 32767)).addPreferredGap(0).add(dialog.browseButton).addContainerGap()).add(
        layout.createSequentialGroup().add(91, 91, 91).add(dialog.exportButton).addPreferredGap(0, 117, 32767).add(dialog.closeButton).add(105, 105, 105)).add(
        layout.createSequentialGroup().addContainerGap().add(dialog.statusLabel, -1, 417, 32767).addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(1).add(
        layout.createSequentialGroup().addContainerGap().add(
            layout.createParallelGroup(3).add(dialog.folderLabel).add(dialog.folderField, -2, -1, -2).add(dialog.browseButton)).addPreferredGap(0).add(dialog.subfoldersCheckBox).add(18, 18, 18).add(
            layout.createParallelGroup(3).add(dialog.exportButton).add(dialog.closeButton)).addPreferredGap(0, 20, 32767).add(dialog.statusLabel).addContainerGap()));
    dialog.pack();
    setDefaultCloseOperation(0);
    addWindowListener(new CloseButtonListener(this));
    setLocationRelativeTo(getOwner());
  }

  /**
   * Writes a semicolon-separated file with a header row and returns it. The file is temporary and
   * is removed when the JVM exits. A path that is not a directory is thrown to the caller
   * unwrapped.
   */
  final File exportMetadata(String path) {
    try {
      File dir;
      if (!(dir = new File(path)).isDirectory())
        throw new Exception(
            path + " is not a valid folder name. Please verify that the root folder exists and is a valid directory");
      Writer writer = null;
      File exportedFile = null;
      try {
        exportedFile = File.createTempFile("psm_meta_export-", ".tmp");
        exportedFile.deleteOnExit();
        writer = new BufferedWriter(new FileWriter(exportedFile));
        writer.write(
          "FILE_NAME;FULL_PATH;LENGTH_BYTES;LAST_MODIFICATION_DATE;TITLE;DESCRIPTION;KEYWORDS\n");
        String SEPARATOR = ";";
        BufferedWriter writer1 = (BufferedWriter) writer;
        File dir1 = dir;
        MetadataExportDialog dialog = this;
        boolean includeSubfolders = this.subfoldersCheckBox.isSelected();
        ImageFile.scanFolder(dir1, null, includeSubfolders,
          new ExportListener(dialog, SEPARATOR, writer1));
        // startExport resets fileCount before the worker runs. A count of 1 gives "1 file
        // exported"; 3 gives "3 files exported".
        setStatus("<p><b>" + fileCount + (fileCount == 1L ? " file" : " files") + " exported</b></p>");

      } catch (Throwable ex) {
        // errors during the export are passed on to the caller after the writer is closed
        if (writer != null)
          writer.close();
        throw ex;
      }
      writer.close();
      return exportedFile;
    } catch (Throwable throwable) {
      // rethrow passes checked exceptions on unchanged, even though this method declares none.
      throw rethrow(throwable);
    }
  }

  final void setStatus(String s) {
    final String formattedString = "<html><body>" + s + "</body></html>";
    DialogUtils.onEventThread(new Runnable() { public void run() {
    statusLabel.setText(formattedString);
    } });
  }

  static void browseForFolder(MetadataExportDialog dialog, ActionEvent event) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    // Mode 1 limits the chooser to directories, and 0 is the approve result.
    chooser.setFileSelectionMode(1);
    if (chooser.showOpenDialog(dialog) == 0) {
      dialog.folderField.setText(chooser.getSelectedFile().getPath());
      dialog.exportButton.setEnabled(true);
    }
  }

  static void startExport(MetadataExportDialog dialog, ActionEvent event) {
    dialog.statusLabel.setText("");
    dialog.fileCount = 0L;
    String path = dialog.folderField.getText();
    new CsvSaveWorker(dialog, path).execute();
  }

  static void closeDialog(MetadataExportDialog dialog, ActionEvent event) {
    // The dialog is only hidden, so it keeps its state for the next time it is shown.
    dialog.setVisible(false);
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
