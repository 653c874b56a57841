/*
 * Fetches per-channel sales and download figures from a remote service and shows them as a
 * read-only eight-column table, one row per channel, also drawing each cell as a label. The
 * constructor runs init, and refresh runs it again. init reads credentials from DbProperties,
 * posts the request, parses the JSON reply into LicenseTextReader rows and shows an error dialog
 * on failure. While rows is null, the table reports no rows.
 */
package com.dalrivex.db;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalrivex.net.ApiClient;
import com.dalrivex.ui.DialogUtil;

public class StatisticsTableModel implements TableCellRenderer, TableModel {
   private static final String[] COLUMN_NAMES = new String[] {
   "Channel",
   "Balance",
   "Total $$",
   "Total DWL",
   "Last Month $$",
   "Last Month DWL",
   "This Month $$",
   "This Month DWL"
   };
   /**
    * One LicenseTextReader per channel, in reply order. It stays null until the first channel is
    * parsed, so missing credentials, errors or an empty reply all give an empty table.
    */
   private List rows = null;
   private static Logger LOG = null;
   
   public StatisticsTableModel(final TableModelListener l) {
      super();
      if (LOG == null) LOG = Logger.getLogger(StatisticsTableModel.class);
      init();
   }
   
   private void init() {
      try {
         final String username = DbProperties.get("Lightburner.username");
         final String password = DbProperties.get("Lightburner.password");
         if (username == null || password == null) {
            DialogUtil.showError(null, "In order to view your statistical data you have to\nprovide your Lightburner account credentials");
            return;
         }
         // Sends one multipart field, action set to getStats; the reply is expected to be a JSON
         // array with one entry per channel.
         final String response = new ApiClient(username, password).postRequest(new Part[]{new StringPart("action", "getStats")});
         final JSONArray channels = new JSONArray(response);
         JSONObject channel = null;
         LicenseTextReader ltr = null;
         for (int i = 0;i < channels.length();i++) {
            // Each array element is read as text and parsed again as an object whose eight string
            // fields fill one row.
            channel = new JSONObject(channels.getString(i));
            final String name = channel.getString("name");
            final String balance = channel.getString("balance");
            ltr = new LicenseTextReader(
               name,
               balance,
               channel.getString("total_sales"),
               channel.getString("total_downloads"),
               channel.getString("last_month_sales"),
               channel.getString("last_month_downloads"),
               channel.getString("this_month_sales"),
               channel.getString("this_month_downloads"));
            if (rows == null) rows = new ArrayList(10);
            rows.add(ltr);
         }
      } catch (IOException ioe) {
         final String message = "Communication error";
         LOG.error(message, ioe);
         DialogUtil.showError(null, message + "\n" + ioe.getMessage());
         return;
      } catch (JSONException jsonie) {
         final String message = "Failed parsing server response";
         LOG.error(message, jsonie);
         DialogUtil.showError(null, message + "\n" + jsonie.getMessage());
      }
   }
   
   public final void refresh() {
      // Clearing first makes init build a new list instead of appending to the old rows.
      rows = null;
      init();
   }
   
   public int getRowCount() {
      if (rows != null) return rows.size();
      return 0;
   }
   
   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }
   
   public String getColumnName(final int columnIndex) {
      if (columnIndex < 0 || columnIndex >= getColumnCount()) {
         LOG.error("Column index [" + columnIndex + "] is out of the range [0," + getColumnCount() + "]");
         return null;
      }
      return COLUMN_NAMES[columnIndex];
   }
   
   public Class<?> getColumnClass(final int columnIndex) {
      return String.class;
   }
   
   public boolean isCellEditable(final int rowIndex, final int columnIndex) {
      return false;
   }
   
   public Object getValueAt(final int rowIndex, final int columnIndex) {
      // rowIndex must be below getRowCount; when rows is null there are no valid rows to request.
      return ((LicenseTextReader)rows.get(rowIndex)).getColumnValue(columnIndex);
   }
   
   public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
   }
   
   public void addTableModelListener(final TableModelListener l) {
   }
   
   public void removeTableModelListener(final TableModelListener l) {
   }
   
   /**
    * Ignores value and reads the cell again from rows, creating a new label on every call.
    */
   public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
      return new JLabel(((LicenseTextReader)rows.get(row)).getColumnValue(column));
   }
}
