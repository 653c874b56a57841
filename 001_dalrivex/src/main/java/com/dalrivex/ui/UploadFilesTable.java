/*
 * A JTable listing the upload state of one image file at each upload site. setFiles loads a fresh
 * UploadFilesTableModel for the file and starts a ProcessFileWorker. updateForFile queries the
 * shared database connection for the file's uploads to sites selected for upload, and asks each
 * site for its media info. It then posts status, downloads and earnings into the matching rows on
 * the event thread. Each setModel call reinstalls the header renderer, the width listeners, the
 * cell editors and the column widths, and those widths are read from and saved to DbProperties.
 */
package com.dalrivex.ui;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.UploadFilesTableModel;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.site.MediaInfo;
import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Resources;

/**
 * files table showing file info for each file which was submitted for upload 
 *
 */

public class UploadFilesTable  extends JTable {
  /**
   * Package-visible so the cell editors, such as UploadSiteCellEditor, log through it as well.
   */
  static Logger log = Logger.getLogger(UploadFilesTable.class);
  private HeaderCellRenderer headerRenderer = null;
  /**
   * UploadSiteCellEditor reaches the keyword indexer through this to validate input when a row is
   * ticked.
   */
  MainFrame owner = null;

  /**
   * Column reordering is turned off so view column positions stay equal to model columns, which
   * the code below addresses by number.
   */
  public UploadFilesTable(MainFrame owner) {
    super((TableModel) null);
    this.owner = owner;
    setShowGrid(true);
    JTableHeader header = getTableHeader();
    header.setReorderingAllowed(false);
  }

  /**
   * @param dataModel The data model to set.
   */
  @Override
  public void setModel(javax.swing.table.TableModel dataModel) {
    super.setModel(dataModel);
    // JTable's constructor already calls setModel with an empty default model, before this class's
    // field initialisers run, so a model without columns skips the setup.
    if (getColumnModel() == null || getColumnModel().getColumnCount() == 0)
      return;
    // All columns share one header renderer, and each column gets one width listener, replaced on
    // every setModel call.
    headerRenderer = new HeaderCellRenderer(this, this);
    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      TableColumn col = getColumnModel().getColumn(i);
      for (PropertyChangeListener l : col.getPropertyChangeListeners())
        if (l instanceof ColumnWidthListener)
          col.removePropertyChangeListener(l);
      col.addPropertyChangeListener(new ColumnWidthListener(this, i));
      col.setHeaderRenderer(headerRenderer);
    }
        
    // UploadSiteCellEditor installs itself as column 0's editor in its constructor, so the new
    // object needs no reference kept here.
    new UploadDateCellEditor(this, this);

    new UploadStatusCellEditor(this, this);

    new UploadSiteCellEditor(this, this);

    UploadFilesTable filesTable = this;
    int checkWidth = new JCheckBox().getWidth();
    filesTable.getColumnModel().getColumn(0).setMaxWidth(checkWidth);//set max width for checkbox 
    filesTable.getColumnModel().getColumn(0).setResizable(false);
    filesTable.getColumnModel().getColumn(1).setMaxWidth(Resources.notUploadedIcon.getIconWidth());//status
    filesTable.getColumnModel().getColumn(1).setResizable(false);
    // Columns 2 to 5 take their saved widths when present, otherwise the given default; e.g. with
    // no saved key for column 2, the width is 80.
    filesTable.getColumnModel().getColumn(2).setPreferredWidth(columnWidth(2, 80));//site name
    filesTable.getColumnModel().getColumn(3).setPreferredWidth(columnWidth(3, 60));//date
    filesTable.getColumnModel().getColumn(4).setPreferredWidth(columnWidth(4, 50));//downloads
    filesTable.getColumnModel().getColumn(5).setPreferredWidth(columnWidth(5, 50));//earnings
    
  }

  static final String columnNames[] = new String[]{" ", "Site Name", "Uploaded On (MM-DD-YYYY)", "## downloads", "Earnings"};
  /**
   * The keys look like "com.dalrivex.ui.UploadFilesTable.column.2.width.1", one for each
   * column from 0 to 5.
   */
  static final String columnWidthKeys[] = new String[]{UploadFilesTable.class.getName() + ".column.0.width." + 1L,
                                                 UploadFilesTable.class.getName() + ".column.1.width." + 1L,
                                                 UploadFilesTable.class.getName() + ".column.2.width." + 1L,
                                                 UploadFilesTable.class.getName() + ".column.3.width." + 1L,
                                                 UploadFilesTable.class.getName() + ".column.4.width." + 1L,
                                                 UploadFilesTable.class.getName() + ".column.5.width." + 1L};

  static final ImageIcon[] columnIcons = new ImageIcon[] {Resources.notUploadedIcon, Resources.uploadFailedIcon, Resources.uploadedPendingIcon,
                                                            Resources.uploadAcceptedIcon, Resources.uploadRejectedIcon, Resources.uploadFileNotFoundIcon};

  /**
   * A missing key gives the default; a saved value that is not a number makes new Integer throw
   * NumberFormatException out of setModel.
   */
  private static int columnWidth(int index, int defaultWidth) {
    String value = DbProperties.get(columnWidthKeys[index]);
    if (value != null)
      return new Integer(value).intValue();

    return defaultWidth;
  }

  /**
   * @see javax.swing.JTable#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int row, int col) {
    // Every column except 0 is editable. The column 0 checkbox is editable only while the row's
    // column 1 value, which must be an Integer, equals the status index of the not-uploaded icon
    // or of the upload-failed icon.
    if (col != 0)
      return true;
    //check status is notUploaded or uploadFailed
    int status = ((Integer) getValueAt(row, 1)).intValue();
    if (status == Resources.statusIndex(Resources.notUploadedIcon) || status == Resources.statusIndex(Resources.uploadFailedIcon))
      return true;
    return false;
  }
  /**
   * The current model must be an UploadFilesTableModel, or this cast fails.
   */
  public final void close() {
    UploadFilesTableModel dataModel = (UploadFilesTableModel) getModel();
    dataModel.close();
  }
  /**
   * The model is loaded before it is installed, so setModel finds its columns and sets them up;
   * the worker starts only after that.
   */
  public final void setFiles(ImageFile imageFile) {
    UploadFilesTableModel dataModel = new UploadFilesTableModel();
    dataModel.loadFilesFor(imageFile);
    setModel(dataModel);
    new ProcessFileWorker(this, imageFile).execute();
  }

 
  public final void updateForFile(ImageFile imageFile) {
    if (log.isTraceEnabled())
      log.trace("entered JUploadFilesTable._update(" + imageFile.getPath() + ")");
    try {
      // The shared connection is acquired here, and DBConnector's close in the finally block runs
      // whether the query succeeds or fails.
      Connection connection = DBConnector.getSharedConnection().acquire();
      PreparedStatement statement = connection.prepareStatement(
        "SELECT s.alias, uf.onSiteRef FROM upload_files uf, upload_sites s, files f WHERE f.path=? AND f.fid=uf.fid AND uf.sid=s.id AND s.selectForUpload=1 AND uf.onSiteStatus != 0");
      statement.setString(1, imageFile.getPath());
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        String siteAlias = resultSet.getString("alias");
        String ref = resultSet.getString("onSiteRef");
        if (ref == null || ref.length() == 0)
          continue;
        UploadSite2 site = SiteRegistry.findSite(siteAlias);
        MediaInfo mediaInfo = site.getMediaInfo(ref);
        int i = 0;
        // Rows are matched on the site alias in column 2, ignoring case; when the loop runs past
        // the last row, no row matched.
        for (i = 0; i < getModel().getRowCount(); i++) {
          if (siteAlias.equalsIgnoreCase((String) getModel().getValueAt(i, 2)))
            break;
        }
        if (i == getModel().getRowCount()) {
          log.error("Site alias " + siteAlias + " was not found in sites table");
        } else {
          // Final copies for the Runnable; the model is changed on the event thread, where Swing
          // expects model updates.
          final int row = i;
          final MediaInfo info = mediaInfo;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Column 1 takes the status, column 4 the downloads and column 5 the earnings.
              getModel().setValueAt(new Integer(info.getStatus()), row, 1);
              getModel().setValueAt(new Integer(info.getDownloads()), row, 4);
              getModel().setValueAt(new Float(info.getEarnings()), row, 5);
            }
          });
        }

      }
      resultSet.close();
      statement.close();
      // Setting the same model again reapplies the column setup; that makes Swing components, so
      // it runs on the event thread (this method runs in a ProcessFileWorker).
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setModel(getModel());
          repaint();
        }
      });
    } catch (Throwable ex) {
      // Any failure, including one in a site lookup, is only logged, and rows already posted keep
      // their new values.
      log.error("Error getting data for files table: ", ex);

    } finally {
      DBConnector.getSharedConnection().close();
    }

  }

  // stores the width of a column in the properties
  static void saveColumnWidth(UploadFilesTable table, int index, int width) {
    // Uses the same key as columnWidth, so the width saved for index 2 is the one setModel reads
    // back for column 2.
    DbProperties.set(columnWidthKeys[index], new Integer(width).toString());
  }
}
