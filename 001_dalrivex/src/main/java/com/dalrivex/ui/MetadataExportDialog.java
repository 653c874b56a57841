/*
 * Builds a non-modal dialog where the user picks a folder, optionally includes subfolders, and
 * exports the metadata of the image files found there to a temporary semicolon-separated CSV file.
 * Browsing enables the Export button once a folder is chosen. Export clears the status and file
 * count and hands the folder path to a CsvSaveWorker. exportMetadata scans the folder through
 * ImageFile.scanFolder with an ExportListener that receives this dialog, the separator and the
 * writer. The shared fileCount is reported in the status label when the scan ends.
 */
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
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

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
  /**
   * startExport resets this to zero before each export, and exportMetadata shows it in the final
   * status; nothing in this class increments it.
   */
  long fileCount = 0;
  File folder = null;

  /**
   * The dialog is created non-modal, whatever the modal argument says.
   */
  public MetadataExportDialog(Frame parent, boolean modal) {
    super(parent, false);
    folderField = new JTextField();
    folderLabel = new JLabel();
    browseButton = new JButton();
    exportButton = new JButton();
    subfoldersCheckBox = new JCheckBox();
    closeButton = new JButton();
    statusLabel = new JLabel();
    // This is overridden below by DO_NOTHING_ON_CLOSE, so closing the window goes through
    // CloseButtonListener.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Export files metadata to a CSV file");
    setAlwaysOnTop(true);
    folderField.setEditable(false);
    folderLabel.setText("Look for files in");
    browseButton.setText("Browse...");
    browseButton.setToolTipText("Select a folder with JPG files");
    browseButton.addActionListener(new ActionForwarder(this));
    exportButton.setText("Export");
    exportButton.setToolTipText("Export metadata for all files in folder into CSV");
    // Export stays disabled until browseForFolder accepts a folder, so it cannot start with an
    // empty path.
    exportButton.setEnabled(false);
    exportButton.addActionListener(new EventForwardListener(this));
    subfoldersCheckBox.setText("include subfolders");
    subfoldersCheckBox.setToolTipText("also include metadata for all files in any subfolder");
    subfoldersCheckBox.addActionListener(new EmptyActionListener(this));
    closeButton.setText("Close");
    closeButton.setToolTipText("Close this window");
    closeButton.addActionListener(new ForwardingActionListener(this));
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
        layout.createSequentialGroup().addContainerGap().add(folderLabel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).add(0, 0, 0).add(
            layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, subfoldersCheckBox, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE).add(GroupLayout.LEADING, folderField, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(browseButton).addContainerGap()).add(
        layout.createSequentialGroup().add(91, 91, 91).add(exportButton).addPreferredGap(LayoutStyle.RELATED, 117, Short.MAX_VALUE).add(closeButton).add(105, 105, 105)).add(
        layout.createSequentialGroup().addContainerGap().add(statusLabel, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE).addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
        layout.createSequentialGroup().addContainerGap().add(
            layout.createParallelGroup(GroupLayout.BASELINE).add(folderLabel).add(folderField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(browseButton)).addPreferredGap(LayoutStyle.RELATED).add(subfoldersCheckBox).add(18, 18, 18).add(
            layout.createParallelGroup(GroupLayout.BASELINE).add(exportButton).add(closeButton)).addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE).add(statusLabel).addContainerGap()));
    pack();
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new CloseButtonListener(this));
    // Centering runs after pack, so the dialog's final size is used.
    setLocationRelativeTo(getOwner());
  }

  /**
   * Returns a temporary file holding a header row and the rows written during the scan. A path
   * that is not a directory, and any scan or write failure, reaches the caller as the original
   * throwable, without being wrapped.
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
        // The file is removed when the JVM exits, so a caller that wants to keep it has to copy or
        // move it first.
        exportedFile.deleteOnExit();
        writer = new BufferedWriter(new FileWriter(exportedFile));
        // Seven columns, separated by the same SEPARATOR that is passed to the ExportListener for
        // the data rows.
        writer.write(
          "FILE_NAME;FULL_PATH;LENGTH_BYTES;LAST_MODIFICATION_DATE;TITLE;DESCRIPTION;KEYWORDS\n");
        String SEPARATOR = ";";
        BufferedWriter writer1 = (BufferedWriter) writer;
        File dir1 = dir;
        MetadataExportDialog dialog = this;
        boolean includeSubfolders = this.subfoldersCheckBox.isSelected();
        ImageFile.scanFolder(dir1, null, includeSubfolders,
          new ExportListener(dialog, SEPARATOR, writer1));
        // For example, a fileCount of 1 gives "1 file exported", and 3 gives "3 files exported".
        setStatus("<p><b>" + fileCount + (fileCount == 1L ? " file" : " files") + " exported</b></p>");

      } catch (Throwable ex) {
        // errors during the export are passed on to the caller after the writer is closed
        if (writer != null)
          writer.close();
        // The writer is closed before the rethrow, so the file handle is released even when the
        // scan fails.
        throw ex;
      }
      // On success the writer is closed only after the scan and the status update, which flushes
      // the buffered rows before the file is returned.
      writer.close();
      return exportedFile;
    } catch (Throwable throwable) {
      // rethrow never returns; writing throw here only satisfies the compiler that the method
      // cannot fall through without a value.
      throw rethrow(throwable);
    }
  }

  /**
   * Wraps the text in html and body tags so the label renders its markup, and hands the label
   * update to DialogUtils.onEventThread.
   */
  final void setStatus(String s) {
    final String formattedString = "<html><body>" + s + "</body></html>";
    DialogUtils.onEventThread(new Runnable() { public void run() {
    statusLabel.setText(formattedString);
    } });
  }

  /**
   * Only an approved selection of a single directory fills the read-only field and enables Export,
   * so cancelling leaves both unchanged.
   */
  static void browseForFolder(MetadataExportDialog dialog, ActionEvent event) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
      dialog.folderField.setText(chooser.getSelectedFile().getPath());
      dialog.exportButton.setEnabled(true);
    }
  }

  /**
   * Clears the status and count before the worker starts, so nothing from a previous export
   * carries over; the path is read from the field at the moment of the call.
   */
  static void startExport(MetadataExportDialog dialog, ActionEvent event) {
    dialog.statusLabel.setText("");
    dialog.fileCount = 0L;
    String path = dialog.folderField.getText();
    new CsvSaveWorker(dialog, path).execute();
  }

  /**
   * Hides the dialog without disposing it, so its field and checkbox keep their values if it is
   * shown again.
   */
  static void closeDialog(MetadataExportDialog dialog, ActionEvent event) {
    dialog.setVisible(false);
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable, checked or not, propagates
    // unchanged and no RuntimeException is ever returned.
    throw (T) thrown;
  }

}
