/*
 * Shows the rows that UploadFilesTableModel loads for one image file, then refreshes them from the
 * media server. loadFiles builds the model. setModel installs the header renderer, width
 * listeners, cell editors and column widths. A RefreshWorker then runs refreshFileStatus off the
 * event thread: it looks up the file's media id in the local database, asks the server for its
 * info, and writes status, downloads and earnings into matching rows on the event thread. Widths
 * collected through storeColumnWidth are saved by close.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.UploadFilesTableModel;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.net.ApiClient;
import com.dalrivex.icons.AppResources;

public class UploadFilesTable extends JTable {
	/**
	 * Package-visible so the check box editor and the refresh worker log through it.
	 */
	static Logger log = Logger.getLogger(UploadFilesTable.class);

	private HeaderCellRenderer headerRenderer = null;
	private ApiClient mediaClient = null;
	
	/**
	 * Maps property key to width string; filled by storeColumnWidth and written out by close.
	 */
	HashMap columnWidths = new HashMap(6);

	static final String[] columnTitles = { " ", "Site Name",
			"Uploaded On (MM-DD-YYYY)", "## downloads", "Earnings" };

	/**
	 * Indexed by column number, six keys for columns 0 to 5, used by readColumnWidth and
	 * storeColumnWidth.
	 */
	static final String[] columnWidthKeys = {
		UploadFilesTable.class.getName() + ".column.0.width.1", UploadFilesTable.class.getName() + ".column.1.width.1", 
		UploadFilesTable.class.getName() + ".column.2.width.1", UploadFilesTable.class.getName() + ".column.3.width.1",
		UploadFilesTable.class.getName() + ".column.4.width.1", UploadFilesTable.class.getName() + ".column.5.width.1" };
		
	static final ImageIcon[] columnIcons = {
		AppResources.notUploadedIcon,
		AppResources.uploadFailedIcon, AppResources.uploadedToLbIcon,
		AppResources.uploadedPendingIcon, AppResources.uploadAcceptedIcon,
		AppResources.uploadRejectedIcon, AppResources.fileNotFoundIcon
	};

	public UploadFilesTable(MainWindow view) {
		// JTable swaps the null for an empty default model and calls setModel during this super
		// call, before this class's field initializers run.
		super((TableModel) null);

		setShowGrid(true);

		// A fixed column order keeps view column indices equal to the model indices used by
		// setModel and isCellEditable.
		getTableHeader().setReorderingAllowed(false);
	}

	@Override
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);

		// Covers the empty model installed during construction, when fields such as columnWidths
		// are still null, and any model without columns.
		if (getColumnModel() == null || getColumnModel().getColumnCount() == 0)
			return;

		headerRenderer = new HeaderCellRenderer(this, this);

		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);

			// Each column's listener gets its index i, which matches columnWidthKeys. The one added
			// by an earlier call is replaced.
			for (PropertyChangeListener l : column.getPropertyChangeListeners())
				if (l instanceof ColumnWidthListener2)
					column.removePropertyChangeListener(l);
			column.addPropertyChangeListener(new ColumnWidthListener2(this, i));

			column.setHeaderRenderer(headerRenderer);
		}

		// Each call builds new editors; the check box editor registers itself on column 0 in its
		// constructor, so no reference is kept here.
		new UploadDateCellEditor(this, this);
		new UploadStatusCellEditor(this, this);
		new CheckboxCellEditor(this, this);

		// set default column widths
		UploadFilesTable v = this;

		v.getColumnModel().getColumn(0).setMaxWidth(new JCheckBox().getWidth());
		v.getColumnModel().getColumn(0).setResizable(false);

		// Sized to the status icon plus 2 pixels, e.g. 18 for a 16-pixel icon, and fixed.
		v.getColumnModel().getColumn(1).setMaxWidth(
				AppResources.notUploadedIcon.getIconWidth() + 2);
		v.getColumnModel().getColumn(1).setResizable(false);

		v.getColumnModel().getColumn(2).setPreferredWidth(
				readColumnWidth(2, 80));
		v.getColumnModel().getColumn(3).setPreferredWidth(
				readColumnWidth(3, 60));
		v.getColumnModel().getColumn(4).setPreferredWidth(
				readColumnWidth(4, 50));
		v.getColumnModel().getColumn(5).setPreferredWidth(
				readColumnWidth(5, 50));
	}

	private static int readColumnWidth(int colIndex,
			int defaultWidth) {
		// With no stored value the default is used, so column 2 gets 80, while a stored "120"
		// gives 120. A non-numeric stored value throws NumberFormatException out of setModel.
		String property = DbProperties.get(columnWidthKeys[colIndex]);

		return property != null ? new Integer(property).intValue()
				: defaultWidth;
	}

	// column editors

	@Override
	public boolean isCellEditable(int row, int column) {

		// Only the check box column is restricted; every other column is reported editable.
		if (column != 0)
			return true;

		// only files that are not uploaded yet or failed to upload can be checked
		int status = ((Integer) getValueAt(row, 1)).intValue();

		// The status in column 1 must be an Integer; any other value type throws
		// ClassCastException here.
		if (status != AppResources.getIconIndex(AppResources.notUploadedIcon)
				&& status != AppResources.getIconIndex(AppResources.uploadFailedIcon))
			return false;

		return true;
	}

	public final void close() {
		// Writes every width collected so far in one call, then closes the model.
		DbProperties.setAll(columnWidths);

		((UploadFilesTableModel) getModel()).close();
	}

	/**
	 * The model is set before the worker starts, so the refresh works on rows that already exist.
	 */
	public final void loadFiles(ImageFile file) {

		UploadFilesTableModel model = new UploadFilesTableModel();

		model.loadFile(file);

		setModel((TableModel) model);

		new RefreshWorker(this, file).execute();
	}

	public final void refreshFileStatus(ImageFile file) {
		if (log.isTraceEnabled())
			log.trace("entered JUploadFilesTable._update(" + file.getPath()
					+ ")");

		PreparedStatement statement = null;
		ResultSet resultSet = null;

		try {
			// The shared connection is released in finally on every path.
			Connection conn = DBConnector.getSharedConnection().acquire();

			statement = conn
					.prepareStatement("SELECT lb_id FROM files WHERE path=?");

			statement.setString(1, file.getPath());

			resultSet = statement.executeQuery();

			// A file with no row or a null lb_id gets no server lookup, but the model is still
			// re-set below.
			if (resultSet.next() && resultSet.getString("lb_id") != null) {
				// Created once with the stored credentials and reused by later refreshes.
				if (mediaClient == null)
					mediaClient = new ApiClient(DbProperties
							.get("Lightburner.username"), DbProperties
							.get("Lightburner.password"));

				String responseString = mediaClient.postRequest(
						new Part[] {
								new StringPart("action", "getMediaInfo"),
								new StringPart("media_id",
										resultSet.getString("lb_id")) });

				final JSONArray lib = new JSONArray(responseString);

				// The model is read and changed on the event thread, where the table paints it.
				SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				try {
				JSONObject image = null;

				for (int l = 0; l < lib.length(); l++) {
					// Each array element is itself a JSON string that is parsed into an object.
					image = new JSONObject(lib.getString(l));

					for (int i = 0; i < getModel().getRowCount(); i++) {
						// Rows are matched by the name in column 2. The break means only the first
						// row with that name is updated; rows without a matching element keep
						// their values.
						if (!getModel().getValueAt(i, 2).equals(
								image.getString("name")))
							continue;

						int status = 0;

						status = image.getInt("status");

						// A reported status of 0 is stored as 7, and other values are stored as
						// received. Example:
						// {"name":"a.jpg","status":0,"total_downloads":3,"total_sales":1.5} sets
						// 7, 3 and 1.5f in columns 1, 4 and 5 of the row named "a.jpg".
						if (status == 0)
							status = 7;

						getModel().setValueAt(status, i, 1);

						getModel().setValueAt(image.getInt("total_downloads"),
								i, 4);
						getModel().setValueAt(
								new Float(image.getDouble("total_sales"))
										.floatValue(), i, 5);

						break;
					}
				}
				} catch (Exception e) {
					// An element that fails to parse stops the remaining updates of this batch,
					// and the failure is only logged.
					log.error("Error getting data for files table: ", e);
				}
				}
				});
			}

			resultSet.close();
			statement.close();

			// Setting the same model again re-runs the column setup in setModel. That makes
			// components, which the Substance skins allow only on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setModel(getModel());
					repaint();
				}
			});
		} catch (Throwable e) {
			// Any failure, including a database or network error, is logged, and the table keeps
			// its current values.
			log.error("Error getting data for files table: ", e);
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}

	/**
	 * Records a width under its column's key; nothing is saved until close.
	 */
	static void storeColumnWidth(UploadFilesTable table, int column, int width) {
		table.columnWidths.put(columnWidthKeys[column], new Integer(width).toString());
	}
}
