/*
 * Backs a Swing table of upload sites and their earnings statistics, and also renders the button
 * column. Construction loads the site list from SiteRegistry, creates one SiteStats row per site,
 * and starts one ButtonInitializer thread per row. A row refresh calls loadStatistics, which asks
 * the site to fill that row's SiteStats, and fireRowChanged tells listeners to redraw it; refresh
 * starts a row refresh for every row by clicking each button. Sites, rows and buttons share
 * indexes, so index i in each refers to the same site.
 */
package com.dalrivex.database;

import com.dalrivex.ui.DialogUtils;
import com.dalrivex.site.SiteException;
import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Resources;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Report tables data model. Responsible to create, display table of sites as well as display and refresh statistics for every site.
 * The model takes care about:<br>
 * <li> Display separate buttons per site. We use button as both "Refresh" action and display "Refreshing" icon
 * <li> Display statistics if any for corresponding site. Display default text otherwise
 * <li> Initiate fetching statistics from single site when user hits "Refresh" button
 * <li> Initiate fetching statistics from every known site when {@link #refresh()} is called
 */
public class SiteStatsTableModel implements TableCellRenderer,TableModel {

    /**
     * Guarded by its own monitor; the constructor adds its listener directly, without the
     * duplicate check that addTableModelListener applies.
     */
    private final List listeners = new ArrayList();
    /**
     * Stays null when no sites are listed, which getRowCount reports as zero rows.
     */
    private List rows = null;
    
    // Icon for button to state "Refreshing..."
    final static ImageIcon refreshingIcon = new ImageIcon(Resources.iconDir+"button_circle_yellow.gif", "Refreshing...");    
    
    // Icon for button to state "Ready to refresh"
    final static ImageIcon refreshIcon= new ImageIcon(Resources.iconDir+"button_circle_green.gif", "Click here to refresh");
    
    // Table column names used by view
    private static final String[] columnNames = {" ","Site Name","Total Earnings","This Month Earnings","Total Downloads","This Month Downloads","Approved"};
    
    // List to store "Refresh" button per site
    RefreshButton [] buttons = null;

    /**
     * Set by the first constructor call; the other methods use it without a null check because
     * they run only on a built instance.
     */
    static Logger log = null;
    
    // List of sites used to refresh statistics
    private List sites = null;
    
    public SiteStatsTableModel (TableModelListener listener){
        if ( log == null) {
            log = Logger.getLogger(SiteStatsTableModel.class);
        }
        listeners.add(listener);
        init();
    }
    
    private void init() {
        try {
            // On a database error the user sees a message and the method returns, leaving sites,
            // rows and buttons null so the table shows no rows.
            sites = SiteRegistry.listSitesForUpload();
        } catch (SQLException ex) {
            log.error(ex);
            DialogUtils.showMessage(null, 
                "Can not create list of upload sites due to database error"
                +"\n" + ex.getMessage()
                +"\nNo files uploaded", "DB error: Upload process failed");
            return;
        }
        
        if ( sites == null)
            return;

        // Each site gets a SiteStats whose values read N/A until fetched; rows is created on the
        // first site, so an empty site list leaves it null.
        for(Iterator i=sites.iterator(); i.hasNext(); ){
            UploadSite2 site = (UploadSite2)i.next();
            SiteStats stats = new SiteStats(site.getAlias());
            if ( rows == null)
                rows = new ArrayList(sites.size());
            rows.add(stats);
        }
        // Starts with null slots, one per site; an empty but non-null site list gives a
        // zero-length array.
        buttons = new RefreshButton [sites.size()];
        if ( rows != null) {
            // Threads are started while holding the buttons monitor, so any code locking buttons
            // waits until every initializer thread has started.
            synchronized (buttons) {
                for (int i=0; i<rows.size(); i++) {
                    new Thread(new ButtonInitializer(this, i)).start();
                }
            }
        }
    }
    
    /**
    * Initiates refresh of statistics for every site by clicking each row's button
    */
    public final void refresh() {
        
        // Each row gets its own thread, which clicks that row's button on the event thread; a null
        // buttons array means there are no rows and nothing happens.
        for (int i=0; buttons != null && i<buttons.length; i++){
            new Thread(new ClickRefreshTask(this, i)).start();
        } // end for
    }
    
    /**
     * Fetches statistics for single site into the given row.
     */
    public final void loadStatistics(int row){
        if ( log.isTraceEnabled()) {
            log.trace("getStatistics( " + row + ")");
        }
        try {
            // The same row number indexes both sites and rows; fetchEarnings fills the cached
            // SiteStats that getValueAt reads later.
            UploadSite2 site = (UploadSite2)sites.get(row); 
            SiteStats stats = (SiteStats)rows.get(row);
            site.fetchEarnings(stats);
        } catch (SiteException ex) {
            log.error(ex);
            DialogUtils.showMessage(null, ex.getMessage() + "\nVerify your site credentials", "Can not login to " + ((UploadSite2)sites.get(row)).getAlias());
        } catch (IOException e) {
            log.error(e);
            DialogUtils.showMessage(null, "Can not get statistics for " + ((UploadSite2)sites.get(row)).getAlias() + " after multiple retries due to I/O error" +"\n" + e.getMessage() + "\nVerify your network connectivity and hit \"Refresh\" button next to " + ((UploadSite2)sites.get(row)).getAlias() + " name", "I/O error: Get statistcs for " + ((UploadSite2)sites.get(row)).getAlias() + " failed");
        }
    }
    
    public final void fireRowChanged(int row) {
        if ( log.isTraceEnabled()) {
            log.trace("rowChanged( " + row + ")");
        }
        // A single-row event, so listeners redraw only that row, including the button icon.
        TableModelEvent event = new TableModelEvent( this, row);
        Object[] ls;
        // Taking a snapshot under the lock lets listeners add or remove themselves inside
        // tableChanged without disturbing this loop.
        synchronized (listeners) {
            ls = listeners.toArray();
        }
        for (int i=0; i<ls.length; i++) {
            if (ls[i] != null)
                ((TableModelListener)ls[i]).tableChanged(event);
        }
    }
    
    public int getRowCount(){
        if (rows != null)
            return rows.size();
        else
            return 0;
    }
    
    public int getColumnCount(){
        return columnNames.length;
    }
    
    public String getColumnName(int columnIndex){
        if ( columnIndex < 0 || columnIndex >= getColumnCount()) {
            log.error("Column index [" + columnIndex + "] is out of the range [0," + getColumnCount() + "]");
            return null;
        }
        return columnNames[columnIndex];
    }
    
    public Class getColumnClass(int columnIndex){
        switch ( columnIndex) {
            case 0: 
                return JButton.class;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return String.class;
        }
        log.error("Attempt to access unspecified column index [" + columnIndex + "]");
        return null;
    }
    
    public boolean isCellEditable(int rowIndex,int columnIndex){
        switch ( columnIndex){
            case 0: return true;
            default: return false;
        }
    }
    
    /**
     * Value columns show "..." while the row's button is disabled, which RowRefreshTask does
     * during a fetch, so old numbers stay hidden until loading finishes.
     */
    public Object getValueAt(int rowIndex,int columnIndex){
        try {            
            SiteStats row = (SiteStats)rows.get(rowIndex);
            
            switch (columnIndex) {
                case 0: 
                    // Button column
                    synchronized (buttons) {
                        return buttons[rowIndex];
                    }
                case 1: return row.getSiteName();
                case 2: return (buttons[rowIndex].isEnabled()) ? row.getTotalEarnings():"...";
                case 3: return (buttons[rowIndex].isEnabled()) ? row.getThisMonthEarnings():"...";
                case 4: return (buttons[rowIndex].isEnabled()) ? row.getTotalDownloads():"...";
                case 5: return (buttons[rowIndex].isEnabled()) ? row.getThisMonthDownloads():"...";
                case 6: return (buttons[rowIndex].isEnabled()) ? row.getApproved():"...";
            }
            
        } catch (Exception e) {
            // Any exception, such as a bad index or a null rows list, is logged and gives an empty
            // cell.
            log.error("Failed to getValueAt( " + rowIndex + ", " + columnIndex + ")", e);
            return null;
        }
        log.error("No data for requested column index [" + columnIndex + "]");
        return null;
    }
    
    /**
     * Edits are discarded; statistics change only through loadStatistics.
     */
    public void setValueAt(Object aValue,int rowIndex,int columnIndex) {
        return;
    }
    
    public void addTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            if (!listeners.contains(l))
                listeners.add(l);
        }
    }
    
    public void removeTableModelListener(TableModelListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    
    /**
     * Every cell this renderer is used for is drawn as that row's button; value, selection and
     * focus are ignored.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        synchronized (buttons) {
            return buttons[row];
        }
    }
}
