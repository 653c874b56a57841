/*
 * A window that shows site statistics in a table, with Refresh and Close buttons beneath it. Each
 * component is built by a getter that creates it on the first call and returns the same instance
 * afterwards. initialize starts the chain from the content pane down to the table. The table model
 * receives the frame in its constructor, and tableChanged repaints the table whenever a model
 * change is reported. Cells of button type are drawn by the model and edited through
 * ButtonCellEditor.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

import com.dalrivex.database.SiteStatsTableModel;
import com.dalrivex.util.Resources;

public class StatisticsFrame extends JFrame implements TableModelListener {

	private JPanel mainPanel = null;

	private JPanel buttonPanel = null;

	private JPanel tablePanel = null;

	private JScrollPane scrollPane = null;

	private JTable table = null;
	
	/**
	 * Package-visible. getTable creates the model only if this field is still null when the table
	 * is first built, so a model assigned earlier would be used instead.
	 */
	SiteStatsTableModel tableModel = null;

	private JButton refreshButton = null;
	
	private JButton closeButton = null;
	
	/**
	 * Static logger created by the first constructor call and then shared by every frame.
	 * tableChanged uses it without a null check, so it must exist before any change event arrives.
	 */
	private static Logger log = null;

	private MainFrame owner = null;
	
	public StatisticsFrame( MainFrame owner ) {
		super();
		if ( log == null ) {
			log = Logger.getLogger( StatisticsFrame.class );
		}		
		this.owner = owner;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize( 600, 400 );
		this.setTitle( "Statistics" );
		this.setContentPane( getMainPanel() );
		// Called after setSize because centring over the owner uses the frame's current
		// dimensions.
		this.setLocationRelativeTo( owner );
		// iconDir is joined to the file name with no separator added, so it must end with one.
		this.setIconImage( new ImageIcon( Resources.iconDir + "application_icon.gif" ).getImage() );
	}

	/**
	 * This method initializes mainPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add( getButtonPanel(), BorderLayout.SOUTH);
			// BorderLayout gives the table panel all the space left after the button row in SOUTH.
			mainPanel.add( getTablePanel(), BorderLayout.CENTER );
		}
		return mainPanel;
	}

	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout layout = new FlowLayout();
			// Leaves 20 pixels of horizontal space around and between the two buttons.
			layout.setHgap( 20 );
			buttonPanel.setLayout(layout);
			buttonPanel.add( getRefreshButton(), null);
			buttonPanel.add( getCloseButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes tablePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new JPanel();
			tablePanel.setLayout( new BorderLayout() );
			tablePanel.add( getScrollPane(), BorderLayout.CENTER );
		}
		return tablePanel;
	}

	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView( getTable() );
		}
		return scrollPane;
	}

	/**
	 * This method initializes table	
	 * 	
	 * @return javax.swing.JTable	
	 */
	final JTable getTable() {
		if (table == null) {
			if ( tableModel == null ) {
				tableModel = new SiteStatsTableModel( this );
			}
			table = new JTable( tableModel );
			// Column 0 is made 18 pixels wide to match the 18-pixel row height, giving square
			// cells. getColumn throws if the model has fewer than two columns.
			table.getColumnModel().getColumn( 0 ).setPreferredWidth( 18 );
			table.setRowHeight( 18 );
			table.getColumnModel().getColumn( 1 ).setPreferredWidth( 120 );
			// setDefaultRenderer needs a TableCellRenderer, so the model must also implement that
			// interface to draw cells whose column class is JButton.
			table.setDefaultRenderer( JButton.class, tableModel );
			table.setDefaultEditor( JButton.class, new ButtonCellEditor() );
		}
		return table;
	}

	/**
	 * This method initializes refreshButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRefreshButton() {
		if ( refreshButton == null ) {
			refreshButton = new JButton();
			refreshButton.setText( "Refresh" );
			refreshButton.setToolTipText( "Press to refresh the entire table" );
			refreshButton.setSize( new Dimension( 73, 26 ) );
			refreshButton.addActionListener( new RefreshListener( this ) );
		}
		return refreshButton;
	}

	/**
	 * This method initializes closeButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCloseButton() {
		if ( closeButton == null ) {
			closeButton = new JButton();
			closeButton.setText( "Close" );
			closeButton.addActionListener( new HideDialogListener( this ) );
		}
		return closeButton;
	}

	/**
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public void tableChanged( TableModelEvent e ) {
		if ( log.isTraceEnabled() ) {
			log.trace( "tableChanged( " + e + ")" );
		}
		// The table already exists from construction, so getTable only returns it here.
		this.getTable().repaint();
	}

}
