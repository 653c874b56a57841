/*
 * Shows a modal dialog listing sales and download statistics in a StatsTable, with Refresh and
 * Close buttons beneath it. Panels, buttons, table and model are built lazily by getters the first
 * time initialize asks for the content pane, and each getter returns the same instance afterwards.
 * RefreshAction, CloseAction and ColumnWidthListener reach back into this dialog through its
 * package-visible model, getTable and columnWidthKeys, and tableChanged repaints the table when
 * the model reports a change.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

import com.dalrivex.db.StatisticsTableModel;
import com.dalrivex.icons.AppResources;

public class SalesStatsDialog extends JDialog implements TableModelListener {

	private JPanel mainPanel = null;
	private JPanel buttonPanel = null;
	private JPanel tablePanel = null;
	private JScrollPane scrollPane = null;
	private JTable table = null;
	/**
	 * Package-visible so RefreshAction can call refresh on it; created in getTable on first use.
	 */
	StatisticsTableModel model = null;
	private JButton refreshButton = null;
	private JButton closeButton = null;
	/**
	 * Shared by all instances and set by the first constructor call.
	 */
	private static Logger logger = null;
	private MainWindow owner = null;     
	/**
	 * Keys for saved column widths, one per column index 0 to 7, each the class name plus the
	 * column number, e.g. com.dalrivex.ui.SalesStatsDialog.column.2.width; StatsTable reads them
	 * and ColumnWidthListener writes them.
	 */
	static final String[] columnWidthKeys = new String[] 
	{SalesStatsDialog.class.getName() + ".column.0.width",
	 SalesStatsDialog.class.getName() + ".column.1.width",
	 SalesStatsDialog.class.getName() + ".column.2.width",
	 SalesStatsDialog.class.getName() + ".column.3.width",
	 SalesStatsDialog.class.getName() + ".column.4.width",
	 SalesStatsDialog.class.getName() + ".column.5.width",
	 SalesStatsDialog.class.getName() + ".column.6.width",
	 SalesStatsDialog.class.getName() + ".column.7.width"};
	
	public SalesStatsDialog(MainWindow ow) {
		// true makes the dialog modal to its owner window.
		super(ow, true);
		if (logger == null)
			logger = Logger.getLogger(SalesStatsDialog.class);
		owner = ow;
		initialize();
	}

	private void initialize(){
		this.setSize(600, 400);
		this.setTitle("My Sales And Downloads Statistics");
		// Building the content pane here sets off the whole lazy chain of panels, buttons, table
		// and model.
		this.setContentPane(getMainPanel());
        this.setLocationRelativeTo(owner);
        this.setIconImage( new ImageIcon(AppResources.iconDir + "application_icon.gif").getImage() );
	}

	private JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
			mainPanel.add(getTablePanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	private JPanel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(20);
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getRefreshButton(), null);
			buttonPanel.add(getCloseButton(), null);
		}
		return buttonPanel;
	}

	private JPanel getTablePanel()
	{
		if (tablePanel == null)
		{
			tablePanel = new JPanel();
			tablePanel.setLayout(new BorderLayout());
			tablePanel.add(getScrollPane(), BorderLayout.CENTER);
		}
		return tablePanel;
	}

	private JScrollPane getScrollPane()
	{
		if (scrollPane == null)
		{
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
		}
		return scrollPane;
	}

	/**
	 * This method initializes table
	 * 
	 * @return javax.swing.JTable
	 */
	final JTable getTable() {
		if (table == null)
		{
			// The model receives this dialog, which is a TableModelListener whose tableChanged
			// repaints the table.
			if (model == null)
				model = new StatisticsTableModel(this);
			table = new StatsTable(this, model);
		}
		return table;
	}

	private JButton getRefreshButton()
	{
		if (refreshButton == null)
		{
			refreshButton = new JButton();
			refreshButton.setText("Refresh");
			refreshButton.setToolTipText("Press to refresh the entire table");
			refreshButton.setSize(new Dimension(73, 26));
			refreshButton.addActionListener(new RefreshAction(this));
		}
		return refreshButton;
	}

	private JButton getCloseButton()
	{
		if (closeButton == null)
		{
			closeButton = new JButton();
			closeButton.setText("Close");
			closeButton.addActionListener(new CloseAction(this));
		}
		return closeButton;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if (logger.isTraceEnabled())
			logger.trace("tableChanged( " + e + ")");
		getTable().repaint();
	}
	
}
