/*
 * Runs a three-card wizard for uploading a folder's JPEG images to selected stock sites: card 0
 * picks the folder and whether subfolders count, card 1 picks sites in a check table, and card 2
 * is the parent ImageUploadFrame's main panel. NextAction and BackAction move between cards by
 * changing the package-visible cardIndex and showing a card by its panel name, while close()
 * returns to card 0. startUpload hands the work to an UploadWorker on its own thread, and the
 * ScanListener callbacks echo folder-scanning progress in the status line.
 */
package com.dalrivex.ui;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import com.dalrivex.db.ChannelTableModel;
import com.dalrivex.exif.ScanListener;

/**
 * A dialog for the Upload function
 */
public class UploadDialog extends ImageUploadFrame implements ScanListener {

	private JPanel browsingPanel = null;
	private JPanel sitesPanel = null;
	private JTextField folderField = null;
	private JButton browseButton = null;
	/**
	 * Package-visible so BrowseAction can create the chooser once and reuse it across clicks.
	 */
	JFileChooser fileChooser = null;
	private JPanel cardPanel = null;
	private CardLayout cardLayout = null;
	private JTable table = null;
	/**
	 * Package-visible so NextAction can null it and force a fresh ChannelTableModel when the sites
	 * card is entered.
	 */
	ChannelTableModel tableModel = null;
	private JButton nextButton = null;
	private JButton backButton = null;
	private JScrollPane scrollPane = null;
	/**
	 * Shared by every instance, the package's action classes and UploadWorker; set by the first
	 * constructor call.
	 */
	static Logger logger = null;
	/**
	 * Index of the visible card: 0 browsing, 1 sites, 2 main panel. Only NextAction, BackAction
	 * and close change it, and it must stay in step with the card actually shown.
	 */
	int cardIndex = 0;
	private JPanel contentPanel = null;
	private JPanel buttonPanel = null;
	private JLabel statusLabel = null;
	private Thread uploadThread = null;
	private JCheckBox subfoldersCheckBox = null;


	/**
	 * @param owner Main Frame for this dialog
	 */
	UploadDialog(MainWindow owner) {
		super(owner);
		if (logger == null)
			logger = Logger.getLogger(UploadDialog.class);
		initialize();
	}

	@Override
	protected final Dimension getWindowSize() {
		// Override the required method in the parent class
		return new Dimension(400, 160);
	}

	@Override
	protected final void initialize(){
		super.initialize();
		setResizable(true);
		setTitle("Upload all images from a folder to the selected stock sites");
		// The window's close box does nothing on its own; UploadWindowListener routes it to
		// close(), so closing also resets progress and returns to card 0.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new UploadWindowListener(this));
		// Center the dialog at the owner of this dialog
		this.setLocationRelativeTo(getMainWindow());
	}


	@Override
	protected final JPanel getContentPanel() {
		// Stacks the card area, the navigation buttons and the status line vertically, 2 pixels
		// apart.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
			contentPanel.add(getCardPanel());
			contentPanel.add(Box.createVerticalStrut(2));
			contentPanel.add(createControlPanel());
			contentPanel.add(Box.createVerticalStrut(2));
			contentPanel.add(createStatusPanel());
			contentPanel.add(Box.createVerticalStrut(2));
		}
		return contentPanel;
	}

	/**
	 * This method initializes cardPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	final JPanel getCardPanel() {
		// Each card is registered under its panel's name, the key NextAction, BackAction and close
		// pass to CardLayout.show; CardLayout shows the first card added, the browsing panel, at
		// start.
		if (cardPanel == null) {
			cardPanel = new JPanel(getCardLayout());
			cardPanel.add(this.getBrowsingPanel(), getBrowsingPanel().getName());
			cardPanel.add(this.getSitesPanel(), getSitesPanel().getName());
			cardPanel.add(this.createMainPanel(), createMainPanel().getName());
		}
		return cardPanel;
	}

	final CardLayout getCardLayout() {
		if (cardLayout == null) {
			cardLayout = new CardLayout();
		}
		return cardLayout;
	}

	/**
	 * This method initializes browsingPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	final JPanel getBrowsingPanel() {
		if (browsingPanel == null) {
			browsingPanel = new JPanel();
			browsingPanel.setName("browsingPanel");
			browsingPanel.setLayout(new BoxLayout(browsingPanel, BoxLayout.Y_AXIS));
			browsingPanel.add(Box.createVerticalStrut(2));
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(Box.createHorizontalStrut(5));
			panel.add(new JLabel("Select a folder"));
			panel.add(Box.createHorizontalStrut(2));
			panel.add(getFolderField());
			panel.add(Box.createHorizontalStrut(2));
			panel.add(getBrowseButton());
			panel.add(Box.createHorizontalStrut(5));
			browsingPanel.add(panel);
			browsingPanel.add(Box.createVerticalStrut(2));
			JPanel panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
			panel2.add(Box.createHorizontalStrut(5));
			panel2.add(getSubfoldersCheckBox());
			browsingPanel.add(panel2);
			browsingPanel.add(Box.createVerticalGlue());
		}
		// These run on every call, not only the first, so any call, including the name lookups by
		// BackAction and close, also sets the browsing card's buttons: Back, Upload and Cancel
		// hidden, Close and Next shown.
		getUploadButton().setVisible(false);
		getBackButton().setVisible(false);
		getCancelButton().setVisible(false);
		getCloseButton().setVisible(true);
		getNextButton().setVisible(true);
		return browsingPanel;
	}

	final JPanel getSitesPanel() {
		if (sitesPanel == null) {
			sitesPanel = new JPanel();
			sitesPanel.setName("sitesPanel");
			sitesPanel.setLayout(new BoxLayout(sitesPanel, BoxLayout.Y_AXIS));
			sitesPanel.add(Box.createVerticalStrut(2));
			sitesPanel.add(new JLabel("Select stock sites where images will be uploaded"));
			sitesPanel.add(getScrollPane());
			sitesPanel.add(Box.createVerticalGlue());
		}
		// Likewise reapplied on every call, giving the sites card's buttons, where Back is also
		// shown.
		getUploadButton().setVisible(false);
		getBackButton().setVisible(true);
		getCancelButton().setVisible(false);
		getCloseButton().setVisible(true);
		getNextButton().setVisible(true);
		return sitesPanel;
	}

	/**
	 * Creates the horizontal navigation button bar of the Upload dialog.
	 */
	@Override
	protected final JPanel createControlPanel() {
		// Back sits at the left edge and Next at the right, with glue spreading the middle
		// buttons; the starting visibility matches the browsing card.
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			buttonPanel.add(Box.createHorizontalStrut(5));

			buttonPanel.add(getBackButton());
			buttonPanel.add(Box.createHorizontalGlue());

			buttonPanel.add(getUploadButton());
			buttonPanel.add(Box.createHorizontalGlue());

			buttonPanel.add(getCancelButton());
			buttonPanel.add(Box.createHorizontalGlue());

			buttonPanel.add(getCloseButton());
			buttonPanel.add(Box.createHorizontalGlue());

			buttonPanel.add(getNextButton());
			buttonPanel.add(Box.createHorizontalStrut(5));

			getUploadButton().setVisible(false);
			getBackButton().setVisible(false);
			getCancelButton().setVisible(false);
			getCloseButton().setVisible(true);
			getNextButton().setVisible(true);
		}
		return buttonPanel;
	}    

	/**
	 * This method initializes table
	 * 
	 * @return javax.swing.JTable
	 */
	final JTable getTable() {
		// The 150-pixel preferred viewport height sets how many site rows show before the scroll
		// pane scrolls.
		if (table == null) {
			table = new JTable(this.getTableModel());
			JCheckBox checkbox = new JCheckBox();
			table.getColumnModel().getColumn(0).setMaxWidth(checkbox.getWidth());
			table.getColumnModel().getColumn(0).setWidth(checkbox.getWidth());
			table.setPreferredScrollableViewportSize(new Dimension(20, 150));
		}
		return table;
	}


	/**
	 * After NextAction sets tableModel to null, the next call builds a new model; UploadWorker
	 * reads the selected sites from whichever model is current.
	 */
	final ChannelTableModel getTableModel() {
		if (tableModel == null) {
			tableModel = new ChannelTableModel();
		}
		return tableModel;
	}

	final JTextField getFolderField() {
		if (folderField == null) {
			folderField = new JTextField();
			// Using the same 310x22 size as the maximum keeps BoxLayout from stretching the field.
			Dimension size = new Dimension(310, 22);
			folderField.setPreferredSize(size);
			folderField.setSize(size);
			folderField.setMaximumSize(size);
			folderField.setEditable(true);
			// Starts with the main window's selected directory; editable, so a path can also be typed
			// without Browse.
			folderField.setText( getMainWindow().getSelectedDirPath() );
		}
		return folderField;
	}

	private JButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new JButton();
			browseButton.setText("Browse...");
			browseButton.addActionListener(new BrowseAction(this));
		}
		return browseButton;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTable());
		}
		return scrollPane;
	}

	@Override
	protected final JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
		}
		return statusLabel;
	}    

	protected final JButton getNextButton() {
		if (nextButton == null) {
			nextButton = new JButton("Next>>");
			nextButton.addActionListener(new NextAction(this) );
		}
		return nextButton;
	}

	protected final JButton getBackButton() {
		if (backButton == null) {
			backButton = new JButton("<<Back");
			backButton.addActionListener(new BackAction(this) );
		}
		return backButton;
	}
	
	final JCheckBox getSubfoldersCheckBox() {
		if (subfoldersCheckBox == null) {
			subfoldersCheckBox = new JCheckBox();		
			subfoldersCheckBox.setText("Also include images from subfolders");
			subfoldersCheckBox.setBounds(new Rectangle(106, 39, 258, 24));
		}
		return subfoldersCheckBox;
	}

	/**
	 * Hides the dialog, resets upload progress and returns to the browsing card with cardIndex 0,
	 * so the next showing starts the wizard over; the browsing-panel getter also restores that
	 * card's buttons.
	 */
	@Override
	protected final void close() {
		setVisible(false);
		resetProgress(); 
		getCardLayout().show(getCardPanel(), getBrowsingPanel().getName() );
		cardIndex = 0;
	}

	@Override
	public void setVisible(boolean visible) {
		// Showing the dialog clears the cancel flag left by an earlier run; the status goes back
		// to the first card's prompt on both show and hide.
		if (visible) canceled = false; // reset
		super.setVisible(visible);
		setStatus("Select root folder containing images to be uploaded");		
	}
	
	/**
	 * The three scanning callbacks only copy their message to the status line, plus a trace log
	 * when tracing is on.
	 */
	@Override
	public final void onDirectory(File dir) {
		// Called by ImageFile.collectFiles during folder scanning on every directory entry
		String msg = "Looking for JPEG files in " + dir.getPath() + "...";
		if (logger.isTraceEnabled())
			logger.trace(msg);
		setStatus(msg);
	}

	@Override
	public final void onFileCount(int count) {
		// Called by ImageFile.collectFiles after folder scanning is completed
		String msg = "Found " + count + " JPG files";
		if (logger.isTraceEnabled())
			logger.trace(msg);
		setStatus(msg);
	}

	@Override
	public final void onFileFound(File file) {
		// Called by ImageFile.collectFiles after file has been read
		String msg = "File: " + file.getName();
		if (logger.isTraceEnabled())
			logger.trace(msg);
		setStatus(msg);
	}
	
	/**
	 * Runs UploadWorker on a new thread named Folder-Upload-Thread so the event thread stays free;
	 * this dialog is passed as both the working dialog and the parent.
	 */
	@Override
	protected final void startUpload() {
		this.uploadThread = new Thread(new UploadWorker(this, this));
		this.uploadThread.setName("Folder-Upload-Thread");
		this.uploadThread.start();		
	}

}
