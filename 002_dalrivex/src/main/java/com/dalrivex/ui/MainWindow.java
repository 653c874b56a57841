package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;
import com.dalrivex.db.DBConnector;
import com.dalrivex.db.ExifTableModel;
import com.dalrivex.db.FileListModel;
import com.dalrivex.db.FileNode;
import com.dalrivex.db.FileTreeModel;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.AppResources;
import com.dalrivex.icons.SystemUtils;

public class MainWindow extends JFrame {
	static Logger logger = null;
	private JPanel mainPanel = null;
	private JPanel statusPanel = null;
	private JLabel statusLabel = null;
	private JSplitPane verticalSplit = null;
	private JSplitPane horizontalSplit = null;
	private JSplitPane leftSplit = null;
	private JScrollPane treeScroll = null;
	private JScrollPane fileListScrollHolder = null;
	private JScrollPane fileListScroll = null;
    private JScrollPane exifScroll = null;
	FileList fileList = null;
	private ImagePreviewPanel previewPane = null;
	private JSplitPane metadataSplit = null;
	private JPanel iptcPanel = null;
	private JLabel titleLabel = null;
	private JLabel descriptionLabel = null;
	private JLabel keywordsLabel = null;
	private JTextField titleField = null;
	private JTextField descriptionField = null;
	private JButton saveButton = null;
	private JButton cancelButton = null;
	private JButton metadataButton = null;
	private JScrollPane previewScrollPane = null;
	private UploadFilesTable metadataPanel = null;
	private JTree directoryTree = null;
	private JMenuBar menuBar = null;
	private JMenu fileMenu = null;
	private JMenuItem exitItem = null;
	private JMenuItem fullSizeItem = null;
	private JMenuItem openItem = null;
	private JMenuItem exportItem = null;
	JFileChooser openChooser = null;
	private JMenuItem statisticsItem = null;
	SalesStatsDialog salesStatsDialog = null;
	private JMenu helpMenu = null;
	private JMenuItem aboutItem = null;
	private JMenuItem quickStartItem = null;
	private JMenuItem updatesItem = null;
	private JMenu viewMenu = null;
	private JMenuItem accountItem = null;
	private JMenu uploadMenu = null;
	private JMenu toolsMenu = null;
	private JMenuItem uploadSelectedItem = null;
	private JMenuItem uploadFolderItem = null;
	private JScrollPane keywordsScroll = null;
	private JTextPane keywordsPane = null;
	ImageFile selectedFile = null;
	private JRadioButtonMenuItem thumbnailsItem = null;
	private JRadioButtonMenuItem fileNamesItem = null;
	private ButtonGroup viewGroup = null;
	AutoStartUploadFrame autoStartUploadFrame = null;
	UploadDialog uploadDialog = null;
	PreferencesDialog preferencesDialog = null;
	private JTabbedPane tabbedPane = null;
	private JPanel exifPanel = null;
	private JTable exifTable = null;
	private int keywordCount = 0;
	private JLabel keywordCountLabel = null;
	JFileChooser exportChooser = null;
	JFileChooser importChooser = null;
	ImageFileChooser imageFileChooser = null;
	final static HashMap actionMap = new HashMap(10);

	/**
	 * This is the default constructor
	 */
	public MainWindow() {
		super();
		if ( logger == null ) logger = Logger.getLogger(MainWindow.class);

		actionMap.put("Refresh", new OpenFileAction(this));

		initialize();
	}

	public final void openFile( ImageFile imageFile ) {
		new MetadataLoader(this, imageFile).run();
	}

	final void updateTableModel(ImageFile imageFile) {
		if ( imageFile == null ) {
			exifTable = null;
			exifScroll.setViewportView(getExifTable());
		} else {
			getExifTable().setModel(new ExifTableModel(imageFile));
		}
	}

	// 0: file names, 1: thumbnails
	final int getViewMode() {
		if ( getFileNamesItem().isSelected() ) {
			return 0;
		} else {
			return 1;
		}
	}
	public final boolean setSelectedFile(final ImageFile imageFile) {
		if ( imageFile == this.selectedFile ) return true;
		try {
			if ( logger.isTraceEnabled() ) logger.trace("File ["+ (imageFile == null ? "null" : imageFile.getPath()) +"] is selected in the files tree");
			getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); //$NON-NLS-1$

			confirmPendingChanges();
			metadataPanel = null;
			if ( imageFile != null ) {
				getMetadataPanel().loadFiles(imageFile);
				getPreviewPane().setToolTipText(imageFile.getName() + "  Double click to open in full size");
			} else {
				getPreviewScroll().setViewportView(null);
				getPreviewPane().setToolTipText(null);
			}
			getFullSizeItem().setEnabled(imageFile != null);
			if ( getExifPanel().isVisible() ) updateTableModel(imageFile);
			openFile(imageFile);
			this.selectedFile = imageFile;
			updateControlsEnabled();
			getPreviewPane().repaint();
		} catch (Exception e) {
			String msg = "Unhandled exception in setSelectedFile("+ (imageFile == null ? "null" : imageFile.getPath()) +")";
			logger.error(msg, e);
			DialogUtil.showErrorAlert(msg + "\n" + e.getMessage());
		} finally {
			getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); //$NON-NLS-1$
		}
		return true;
	}
	public final void updateControlsEnabled() {
		getTitleField().setEnabled(selectedFile != null);
		getDescriptionField().setEnabled(selectedFile != null);
		getKeywordsPane().setEnabled(selectedFile != null);
		getSaveButton().setEnabled(selectedFile != null);
		getCancelButton().setEnabled(selectedFile != null);
		getMetadataButton().setEnabled(selectedFile != null);
	}

	/**
	 * This method initializes vertSplitPane1
	 * 
	 * @return javax.swing.JSplitPane
	 */
	final JSplitPane getVerticalSplit() {
		if (verticalSplit == null) {
			verticalSplit = new JSplitPane();
			verticalSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
			verticalSplit.setTopComponent(getHorizontalSplit());
			verticalSplit.setBottomComponent(getMetadataSplit());
			String dl = DbProperties.get("JMainFrame.vertSplitPane1.dividerLocation"); //$NON-NLS-1$
			if ( dl != null ) verticalSplit.setDividerLocation(Integer.parseInt(dl));
			else verticalSplit.setResizeWeight(0.5);
		}
		return verticalSplit;
	}

	final JSplitPane getHorizontalSplit() {
		if ( horizontalSplit == null ) {
			horizontalSplit = new JSplitPane();
			horizontalSplit.setRightComponent(getFileListScroll());
			horizontalSplit.setLeftComponent(getLeftSplit());
			String dl = DbProperties.get("JMainFrame.horizSplitPane1.dividerLocation"); //$NON-NLS-1$
			if ( dl != null ) horizontalSplit.setDividerLocation(Integer.parseInt(dl));
			else horizontalSplit.setResizeWeight(0.9);
		}
		return horizontalSplit;
	}

	final JSplitPane getLeftSplit() {
		if ( leftSplit == null ) {
			leftSplit = new JSplitPane();
			leftSplit.setRightComponent(getFileListScrollHolder());
			leftSplit.setLeftComponent(getTreeScroll());
			String dl = DbProperties.get("JMainFrame.horizSplitPane2.dividerLocation"); //$NON-NLS-1$
			if ( dl != null ) leftSplit.setDividerLocation(Integer.parseInt(dl));
			else leftSplit.setResizeWeight(0.2);
		}
		return leftSplit;
	}

	public final ImageFile getSelectedFile() { return selectedFile; }

	final ImagePreviewPanel getPreviewPane() {
		if ( previewPane == null ) {
			previewPane = new ImagePreviewPanel(this);
		}
		return previewPane;
	}
	private JScrollPane getFileListScrollHolder() {
		if ( fileListScrollHolder == null ) {
			fileListScrollHolder = new JScrollPane();
			fileListScrollHolder.setViewportView(getPreviewPane());
		}
		return fileListScrollHolder;
	}
	private JScrollPane getTreeScroll() {
		if ( treeScroll == null ) {
			treeScroll = new JScrollPane();
			treeScroll.setViewportView(getDirectoryTree());
		}
		return treeScroll;
	}
	final JScrollPane getFileListScroll() {
		if ( fileListScroll == null ) {
			fileListScroll = new JScrollPane();
			fileListScroll.setViewportView(getFileList());
		}
		return fileListScroll;
	}
	/**
	 * This method initializes fileList  
	 * 	
	 * @return FileList	
	 */
	final FileList getFileList() {
		if ( fileList == null ) {
			fileList = new FileList(new FileListModel(FileNode.getFileSystemRoot()), getViewMode());
			fileList.setDoubleBuffered(true);
			fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			fileList.setVisibleRowCount(-1);
			fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fileList.addListSelectionListener(new FileSelectionListener(this));
			fileList.addMouseListener(new FileListMouseListener(this));

		}
		return fileList;
	}
	public final JPopupMenu createContextMenu(ImageFile imageFile) {
		JPopupMenu m = new JPopupMenu();
		JMenuItem manageKeywordsItem = new JMenuItem("Manage Keywords..."); //$NON-NLS-1$
		manageKeywordsItem.setMnemonic(KeyEvent.VK_K);
		manageKeywordsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));
		manageKeywordsItem.addActionListener(new RemoveEntryListener(this, imageFile));
		m.add(manageKeywordsItem);
		m.addSeparator();
		JMenuItem copyItem = new JMenuItem("Copy To Folder..."); //$NON-NLS-1$
		copyItem.setMnemonic(KeyEvent.VK_C);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
		copyItem.addActionListener(new CopyFileListener(this, imageFile));
		m.add(copyItem);
		JMenuItem moveItem = new JMenuItem("Move To Folder..."); //$NON-NLS-1$
		moveItem.setMnemonic(KeyEvent.VK_M);
		moveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
		moveItem.addActionListener(new MoveFileListener(this, imageFile));
		m.add(moveItem);
		JMenuItem deleteItem = new JMenuItem("Delete"); //$NON-NLS-1$
		deleteItem.setMnemonic(KeyEvent.VK_DELETE);
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteItem.addActionListener(new DeleteFileListener(this, imageFile));
		m.add(deleteItem);
		return m;
	}
	public final String getSelectedDirPath() {
		FileNode node = ((FileListModel)fileList.getModel()).getSource();
		if ( node == null ) return null;
		return node.getDirPath();
	}
	/**
	 * This method initializes vertSplitPane2	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	final JSplitPane getMetadataSplit() {
		if (metadataSplit == null) {
			metadataSplit = new JSplitPane();
			metadataSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
			metadataSplit.setTopComponent(getTabbedPane());
			metadataSplit.setBottomComponent(getPreviewScroll());
			String dl = DbProperties.get("JMainFrame.vertSplitPane2.dividerLocation"); //$NON-NLS-1$
			if ( dl != null ) metadataSplit.setDividerLocation(Integer.parseInt(dl));
			else metadataSplit.setResizeWeight(0.77);
		}
		return metadataSplit;
	}
	private JTabbedPane getTabbedPane() {
		if ( tabbedPane == null ) {
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab("IPTC", null, getIptcPanel(), "Modify image metadata: Title, Description, Keywords");
			tabbedPane.addTab("EXIF", null, getExifPanel(), "Review EXIF technical data inserted by your camera");
		}
		return tabbedPane;
	}
	/**
	 * This method initializes iptcPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getIptcPanel() {
		if ( iptcPanel == null ) {
			keywordsLabel = new JLabel();
			keywordsLabel.setText("Keywords");
			keywordsLabel.setLocation(new Point(10, 61));
			keywordsLabel.setSize(new Dimension(121, 16));
			JLabel hintLabel = new JLabel();
			hintLabel.setText("(comma separated)");
			hintLabel.setFont(new Font("Dialog", Font.PLAIN, 9));
			hintLabel.setLocation(new Point(8, 77));
			hintLabel.setSize(new Dimension(121, 16));
			descriptionLabel = new JLabel();
			descriptionLabel.setText("Description");
			descriptionLabel.setLocation(new Point(10, 34));
			descriptionLabel.setSize(new Dimension(118, 16));
			titleLabel = new JLabel();
			titleLabel.setText("Title");
			titleLabel.setLocation(new Point(10, 8));
			titleLabel.setSize(new Dimension(120, 16));
			iptcPanel = new JPanel();
			iptcPanel.setLayout(null);
			iptcPanel.add(titleLabel, null);
			iptcPanel.add(descriptionLabel, null);
			iptcPanel.add(keywordsLabel, null);
			iptcPanel.add(hintLabel, null);
			iptcPanel.add(getKeywordCountLabel(), null);
			iptcPanel.add(getTitleField(), null);
			iptcPanel.add(getDescriptionField(), null);
			iptcPanel.add(getSaveButton(), null);
			iptcPanel.add(getCancelButton(), null);
			iptcPanel.add(getMetadataButton(), null);
			iptcPanel.add(getKeywordsScroll(), null);
			iptcPanel.addComponentListener(new PreviewShownListener(this));
		}
		return iptcPanel;
	}
	private JScrollPane getKeywordsScroll() {
		if ( keywordsScroll == null ) {
			keywordsScroll = new JScrollPane();
			keywordsScroll.setSize(new Dimension(495, 80));
			keywordsScroll.setLocation(new Point(100, 61));
			keywordsScroll.setViewportView(getKeywordsPane());
		}
		return keywordsScroll;
	}
	private JLabel getKeywordCountLabel() {
		if (keywordCountLabel == null) {
			keywordCountLabel = new JLabel();
			keywordCountLabel.setFont(new Font("Times New Roman", Font.BOLD, 12));
			keywordCountLabel.setLocation(new Point(10, 100));
			keywordCountLabel.setSize(new Dimension(121, 16));
		}
		return keywordCountLabel;
	}
	/**
	 * This method initializes exifPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getExifPanel() {
		if ( exifPanel == null ) {
			exifPanel = new JPanel();
			exifPanel.setLayout(new BorderLayout());
			exifPanel.add(getExifScroll(), BorderLayout.CENTER);
			exifPanel.addComponentListener(new PreviewShowListener(this));
		}
		return exifPanel;
	}


	/**
	 * This method initializes exifTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
    private JTable getExifTable() {
		if ( exifTable == null ) {
			exifTable = new JTable();
		}
		return exifTable;
	}
	private JScrollPane getExifScroll() {
		if ( exifScroll == null ) {
			exifScroll = new JScrollPane();
			exifScroll.setViewportView(getExifTable());
		}
		return exifScroll;
	}

	public final JTextField getTitleField() {
		if (titleField == null) {
			titleField = new JTextField();
			titleField.setToolTipText("<html><body>Type in the <b>image title</b> (image capture)</body></html>"); //$NON-NLS-1$
			titleField.setLocation(new Point(100, 8));
			titleField.setPreferredSize(new Dimension(495, 20));
			titleField.setSize(new Dimension(495, 20));
			titleField.addMouseListener(new TextPopupListener(titleField));
		}
		return titleField;
	}

	public final JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setToolTipText("<html><body>Type in the <b>image description</b></body></html>"); //$NON-NLS-1$
			descriptionField.setBounds(new Rectangle(100, 34, 495, 20));
			descriptionField.setPreferredSize(new Dimension(495, 20));
			descriptionField.addMouseListener(new TextPopupListener(descriptionField));
		}
		return descriptionField;
	}

	/**
	 * This method initializes saveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton("Save");
			saveButton.setToolTipText("Saves image metadata");
			saveButton.setLocation(new Point(100, 145));
			saveButton.setPreferredSize(new Dimension(87, 26));
			saveButton.setMnemonic('\u0000');
			saveButton.setSize(new Dimension(87, 26));
			saveButton.setEnabled(false);
			saveButton.addActionListener(new ReloadListener(this));
		}
		return saveButton;
	}
	final void saveMetadata() {
		try {
			DialogUtil.showBusy(this);
			selectedFile.writeMetadata(getTitleField().getText(), getDescriptionField().getText(), getKeywordsPane().getText());
		} catch (Exception e) {
			String msg = "Failed to save modified IPTC data for file " + selectedFile.getPath();
			logger.error(msg, e);
			DialogUtil.showErrorAlert(msg + "\n" + e.getMessage());
		} finally {
			DialogUtil.hideBusy(this);
		}
	}
	/**
	 * This method initializes cancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setToolTipText("Restores previous image metadata");
			cancelButton.setPreferredSize(new Dimension(87, 26));
			cancelButton.setSize(new Dimension(87, 26));
			cancelButton.setLocation(new Point(507, 145));
			cancelButton.setMnemonic('\u0000');
			cancelButton.setText("Cancel");
			cancelButton.setEnabled(false);
			cancelButton.addActionListener(new SelectedItemActionListener(this));
		}
		return cancelButton;
	}
	/**
	 * This method initializes metadataButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getMetadataButton() {
		if (metadataButton == null) {
			metadataButton = new JButton(AppResources.generateButtonIcon);
			metadataButton.setToolTipText("Opens \"Manage Metadata\" window");
			metadataButton.setBounds(new Rectangle(598, 82, metadataButton.getIcon().getIconWidth()+4, metadataButton.getIcon().getIconHeight()+4));
			metadataButton.setEnabled(false);
			metadataButton.addActionListener(new AddOrUpdateListener(this));
		}
		return metadataButton;
	}
	/**
	 * This method initializes previewScrollPane	 
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getPreviewScroll() {
		if (previewScrollPane == null) {
			previewScrollPane = new JScrollPane();
		}
		return previewScrollPane;
	}
	private UploadFilesTable getMetadataPanel() {
		if ( metadataPanel == null ) {
			metadataPanel = new UploadFilesTable(this);
			getPreviewScroll().setViewportView(getMetadataPanel());
		}
		return metadataPanel;
	}

	/**
	 * This method initializes directoryTree	
	 * 	
	 * @return javax.swing.JTree	
	 */
	private JTree getDirectoryTree() {
		if (directoryTree == null) {
			FileTreeModel m = new FileTreeModel();
			directoryTree = new JTree(m);
			directoryTree.addTreeSelectionListener(new TreeSelectionHandler(this));
		}
		return directoryTree;
	}
	public final void showFile(ImageFile imageFile) {
		if (imageFile == null || imageFile.getFile() == null || !imageFile.getFile().exists() ) return;
		if ( logger.isTraceEnabled()) logger.trace("showFile ("+ imageFile.getPath() +")");
		FileNode node = null;
		FileNode rootNode = (FileNode)getDirectoryTree().getModel().getRoot();
		// We allow multiple "roots"; the pseudo "root" has no path
		if ( rootNode.getDirPath() == null ) {
			List<FileNode> nodes = null;
			if ( logger.isTraceEnabled()) {
				logger.trace("showFile:  rootNode.getName()="+rootNode.getName() +	"rootNode.getPath()="+rootNode.getPath());
			}
			if ( (nodes = rootNode.getChildNodes()) == null ) {
				logger.error("No children for pseudo root? - "+ rootNode.getName());
				return;
			}
			for ( Iterator<FileNode> it = nodes.iterator(); it.hasNext() && (node = findTreeNode(it.next(), imageFile)) == null; ) { };
		} else {
			node = findTreeNode(rootNode, imageFile);
		}
		if ( node == null ) {
			if ( logger.isTraceEnabled() ) logger.trace("showFile: no node found, can not display file "+ imageFile.getPath());
			return;
		}
		TreePath path = new TreePath(node.getPath());
		if ( logger.isTraceEnabled() ) logger.trace("showFile: "+ path +" is set");
		getDirectoryTree().setSelectionPath(path);
		getDirectoryTree().scrollPathToVisible(path);
		int index;
		if ( (index = ((DefaultListModel)getFileList().getModel()).indexOf(imageFile)) != -1 ) {
			if ( logger.isDebugEnabled()) logger.debug("Selected file index: ["+ index +"]");
			getFileList().setSelectedIndex(index);
			getFileList().ensureIndexIsVisible(index);
		}
	}
	private static FileNode findTreeNode( FileNode node, ImageFile f ) {
		String path = f.getFile().isDirectory() ? f.getPath() : f.getDirectory();
		String path2 = node.getDirPath();
		if ( ! path.startsWith(path2) ) return null;
		if ( path2.equalsIgnoreCase(path) ) return node;
		List<FileNode> nodes = null;
		if ( (nodes = node.getChildNodes()) == null ) return null;
		for ( FileNode n : nodes ) {
			FileNode n2 = null;
			if ( (n2 = findTreeNode(n, f)) != null ) return n2;
		}
		return null;
	}
	private JRadioButtonMenuItem addSkinItem( JMenu m, ButtonGroup g, String t, String f) {
		JRadioButtonMenuItem i = new JRadioButtonMenuItem(t);
		String current = UIManager.getLookAndFeel().getClass().getCanonicalName();
		// A platform look and feel is shown as the "Native" skin
		if ( (current.endsWith("WindowsLookAndFeel") || current.endsWith("GTKLookAndFeel")
			  || current.endsWith("MotifLookAndFeel") || (current.indexOf("apple.laf") != -1))
			 && t.equals("Native") ) {
				i.setSelected(true);
		} else {
			i.setSelected(f.equals(current));
		}
		i.addActionListener(new SkinChangeAction(this, f));
		g.add(i);
		m.add(i);
		return i;
	}
	private JMenuItem getFullSizeItem() {
		if (fullSizeItem == null) {
			fullSizeItem = new JMenuItem();
			fullSizeItem.setText("Full size");
			fullSizeItem.addActionListener(new PreviewAction(this));
			fullSizeItem.setEnabled(false);
		}
		return fullSizeItem;
	}
	final JMenuItem getAccountItem() {
		if (accountItem == null) {
			accountItem = new JMenuItem();
			accountItem.setText("LightBurner Account");
			accountItem.addActionListener(new ShowInfoAction(this));
		}
		return accountItem;
	}

	public final void confirmPendingChanges() {
		if ( selectedFile == null ) return;
		getMetadataPanel().close();
		if ( this.hasUnsavedChanges(selectedFile)) {
			if ( JOptionPane.showConfirmDialog(this,
					"Some metadata for file " + selectedFile.getName() + " was modified.\nSave the changes?",
					"Save IPTC changes?",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
				saveMetadata();
			} else {
				openFile(selectedFile);
				return;
			}
		}
		selectedFile.clearMetadata();
	}
	private boolean hasUnsavedChanges( ImageFile f ) {
		try {
			String t = f.getTitle();
			String d = f.getDescription();
			String k = f.getKeywords();
			if ( k != null ) k = k.replaceAll(" *, *", ",");
			String kk = getKeywordsPane().getText();
			if ( kk != null ) kk = kk.replaceAll(" *, *", ",");
			if ( sameText(t, getTitleField().getText())
				 && sameText(d, getDescriptionField().getText())
				 && sameText(k, kk)) {
				return false;
			}
		} catch (Exception e) {
			logger.error("Failed to compare IPTC data:", e);
			return true;
		}
		return true;
	}
	private static boolean sameText( String t1, String t2 ) {
		if ( t1 == null || t1.length() == 0 ) {
			if ( t2 == null || t2.length() == 0 ) return true;
			else
				return false;
		}
		return t1.equals(t2);
	}

	/**
	 * This method initializes keywordsPane	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	public final JTextPane getKeywordsPane() {
		if (keywordsPane == null) {
			keywordsPane = new JTextPane();
			keywordsPane.setToolTipText("<html><body>Enter comma-separated keywords or keyphrases.<br>" +
										"Alternatively, use <b>Manage Metadata</b> button at right for automated " +
										"<br><b>keywords generation and on-the-fly translations</b></body></html>");
			keywordsPane.addKeyListener(new KeywordKeyListener(this));
			keywordsPane.addMouseListener(new KeywordPopupMouseListener(this));
		}
		return keywordsPane;
	}
	/**
	 * Shows the number of keywords, in red when it exceeds the configured maximum
	 */
	final synchronized void updateKeywordCount() {
		List<String> l = ImageFile.splitKeywords(getKeywordsPane().getText());
		String max = null;
		if ( l == null ) { getKeywordCountLabel().setText(""); return; }
		keywordCount = l.size();
		if ((max = DbProperties.get("Preferences.Keywords.Max")) == null ) max = "50";
		if ( keywordCount > Integer.parseInt(max)) {
			getKeywordCountLabel().setForeground(Color.red);
		} else {
			getKeywordCountLabel().setForeground(UIManager.getLookAndFeelDefaults().getColor("Label.foreground"));
		}
		getKeywordCountLabel().setText("" + keywordCount + ( keywordCount == 1 ? " keyword" : " keywords"));
	}
	private JRadioButtonMenuItem getThumbnailsItem() {
		if (thumbnailsItem == null) {
			String pref = null;
			boolean selected = true;
			if ( (pref = DbProperties.get("JMainFrame.mainMenu.View.FileList")) != null ) {
				selected = ! pref.equalsIgnoreCase("true");
			}
			thumbnailsItem = new JRadioButtonMenuItem("Files Thumbnails", selected);
			thumbnailsItem.addActionListener(new ListActionListener(this));
		}
		return thumbnailsItem;
	}
	private JRadioButtonMenuItem getFileNamesItem() {
		if (fileNamesItem == null) {
			String pref = null;
			boolean selected = false;
			if ( (pref = DbProperties.get("JMainFrame.mainMenu.View.FileList")) != null ) {
				selected = pref.equalsIgnoreCase("true");
			}
			fileNamesItem = new JRadioButtonMenuItem("Files Names", selected);
			fileNamesItem.addActionListener(new ListActionListener(this));
		}
		return fileNamesItem;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		this.setContentPane(getMainPanel());
		String w = DbProperties.get("JMainFrame.mainWindow.width"); //$NON-NLS-1$
		String h = DbProperties.get("JMainFrame.mainWindow.height"); //$NON-NLS-1$
		int width = 800;
		int height = 600;
		if ( w != null && h != null ) {
			width = Integer.parseInt(w);
			height = Integer.parseInt(h);
		}
		this.setSize(width,height);
		this.setPreferredSize(new Dimension(width,height));
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(s.width/2-width/2, s.height/2-height/2);
		this.setJMenuBar(getMainMenuBar());
		this.setTitle("DalriVex - Sell Photos Online");
		this.setIconImage(AppResources.applicationIcon.getImage());
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloseListener3(this));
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
			statusPanel = new JPanel();
			statusPanel.setLayout(new BorderLayout());
			statusPanel.add(getStatusLabel(), BorderLayout.CENTER);
			mainPanel.add(statusPanel, BorderLayout.SOUTH);
			mainPanel.add(getVerticalSplit(), BorderLayout.CENTER);
			setStatus("No file selected");
			statusPanel.setMaximumSize(statusPanel.getMinimumSize());
			// This is how we can register Swing Action to respond F5 shortcut
			// and invoke menu item action without any duplicated code
			mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "Refresh");
			mainPanel.getActionMap().put("Refresh", (Action)actionMap.get("Refresh"));
		}
		return mainPanel;
	}

	private JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		}
		return statusLabel;
	}

	final void setStatus( String text ) {
		getStatusLabel().setText(text);
	}

	public final void refreshMetadata() {
		if ( selectedFile != null ) {
			metadataPanel = null;
			getMetadataPanel().loadFiles(selectedFile);
		}
	}
	public final ManageMetadataFrame newManageMetadataFrame() {
		return new ManageMetadataFrame(this);
	}
	/**
	 * This method initializes menuBar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getMainMenuBar() {
		if (menuBar == null) {
			menuBar = new JMenuBar();
			menuBar.add(getFileMenu());
            menuBar.add(getViewMenu());
            menuBar.add(getUploadMenu());
            menuBar.add(getToolsMenu());
  			menuBar.add(getHelpMenu());
		}
		return menuBar;
	}
	/**
	 * This method initializes fileMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.add(getOpenItem());
			fileMenu.add(getExportItem());
			fileMenu.add(getExitItem());
		}
		return fileMenu;
	}
	/**
	 * This method initializes helpMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.add(getQuickStartItem());
			helpMenu.add(getUpdatesItem());
			JMenuItem supportItem = new JMenuItem("Contact Support");
			supportItem.addActionListener(new SupportMailListener(this));
			helpMenu.add(supportItem);
			JMenuItem enhanceItem = new JMenuItem("Request Better Service From Agency");
			enhanceItem.addActionListener(new EnhanceSupportMailListener(this));
			helpMenu.add(enhanceItem);
			JMenuItem tellItem = new JMenuItem("Tell A Friend");
			tellItem.addActionListener(new ShareAppMailListener(this));
			helpMenu.add(tellItem);
			JMenuItem viewItem = new JMenuItem("Open log");
			viewItem.addActionListener(new OpenLogListener(this));
			helpMenu.add(viewItem);
			helpMenu.add(getAboutItem());
		}
		return helpMenu;
	}
	/**
	 * This method initializes exitItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getExitItem() {
		if (exitItem == null) {
			exitItem = new JMenuItem();
			exitItem.setText("Exit");
			exitItem.addActionListener(new CloseAction2(this));
		}
		return exitItem;
	}
	/**
	 * This method initializes openItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getOpenItem() {
		if (openItem == null) {
			openItem = new JMenuItem();
			openItem.setText("Open...");
			openItem.addActionListener(new OpenFileAction2(this));
		}
		return openItem;
	}
	/**
	 * This method initializes exportItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getExportItem() {
		if (exportItem == null) {
			exportItem = new JMenuItem();
			exportItem.setText("Export Metadata");
			exportItem.addActionListener(new OptionsAction(this));
		}
		return exportItem;
	}
	/**
	 * This method initializes aboutItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getAboutItem() {
		if (aboutItem == null) {
			aboutItem = new JMenuItem();
			aboutItem.setText("About");
			aboutItem.addActionListener(new AboutAction(this));
		}
		return aboutItem;
	}
	/**
	 * This method initializes quickStartItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getQuickStartItem() {
		if (quickStartItem == null) {
			quickStartItem = new JMenuItem();
			quickStartItem.setText("Quick Start Guide");
			quickStartItem.addActionListener(new QuickStartAction(this));
		}
		return quickStartItem;
	}
	/**
	 * This method initializes updatesItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getUpdatesItem() {
		if (updatesItem == null) {
			updatesItem = new JMenuItem();
			updatesItem.setText("Software Updates");
			updatesItem.addActionListener(new UpdateCheckAction(this));
		}
		return updatesItem;
	}
	/**
	 * This method initializes viewMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getViewMenu() {
		if ( viewMenu == null ) {
			viewMenu = new JMenu();
			viewMenu.setText("View");
			viewGroup = new ButtonGroup();
			viewGroup.add(getFileNamesItem());
			viewGroup.add(getThumbnailsItem());
			viewMenu.add(getFileNamesItem());
			viewMenu.add(getThumbnailsItem());
			viewMenu.addSeparator();
			JMenu l = new JMenu("Skins");
			ButtonGroup g = new ButtonGroup();
			JMenu dark = new JMenu("Dark");
			l.add(dark);
			JMenu light = new JMenu("Light");
			l.add(light);
			l.addSeparator();
			addSkinItem(l, g, "Native", "System");
			if ( SystemUtils.isWindows() ) {
				addSkinItem(l, g, "Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
			}
			addSkinItem(dark, g, "Graphite Glass", "org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
			addSkinItem(dark, g, "Graphite", "org.jvnet.substance.skin.SubstanceRavenGraphiteLookAndFeel");
			addSkinItem(dark, g, "Black Atlas", "org.jvnet.substance.skin.SubstanceRavenLookAndFeel");
			addSkinItem(dark, g, "Red Marble", "org.jvnet.substance.skin.SubstanceMagmaLookAndFeel");
			addSkinItem(dark, g, "Deep Blue", "org.jvnet.substance.skin.SubstanceChallengerDeepLookAndFeel");
			addSkinItem(dark, g, "Deep Green", "org.jvnet.substance.skin.SubstanceEmeraldDuskLookAndFeel");
			addSkinItem(light, g, "Light Gray", "org.jvnet.substance.skin.SubstanceBusinessLookAndFeel");
			addSkinItem(light, g, "Light Blue Steel", "org.jvnet.substance.skin.SubstanceBusinessBlueSteelLookAndFeel");
			addSkinItem(light, g, "Creme", "org.jvnet.substance.skin.SubstanceCremeLookAndFeel");
			addSkinItem(light, g, "Coffee", "org.jvnet.substance.skin.SubstanceCremeCoffeeLookAndFeel");
			addSkinItem(light, g, "Sahara", "org.jvnet.substance.skin.SubstanceSaharaLookAndFeel");
			addSkinItem(light, g, "Moderate", "org.jvnet.substance.skin.SubstanceModerateLookAndFeel");
			addSkinItem(light, g, "Sliver", "org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel");
			addSkinItem(light, g, "Gray", "org.jvnet.substance.skin.SubstanceNebulaLookAndFeel");
			addSkinItem(light, g, "Bricks", "org.jvnet.substance.skin.SubstanceNebulaBrickWallLookAndFeel");
			addSkinItem(light, g, "Fall", "org.jvnet.substance.skin.SubstanceAutumnLookAndFeel");
			addSkinItem(light, g, "Light Silver", "org.jvnet.substance.skin.SubstanceMistSilverLookAndFeel");
			addSkinItem(light, g, "Office 2007", "org.jvnet.substance.skin.SubstanceOfficeBlue2007LookAndFeel");
			addSkinItem(light, g, "Mac Quaqua", "org.jvnet.substance.skin.SubstanceMistAquaLookAndFeel");
			addSkinItem(light, g, "Mac Liquid", "com.birosoft.liquid.LiquidLookAndFeel");
			light.addSeparator();
			addSkinItem(light, g, "Plastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
			addSkinItem(light, g, "Plastic 3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
			addSkinItem(light, g, "Plastic XP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
			addSkinItem(light, g, "Vista", "com.jgoodies.looks.windows.WindowsLookAndFeel");
			viewMenu.add(l);
			viewMenu.addSeparator();
			viewMenu.add(getFullSizeItem());
			JMenuItem refreshItem = viewMenu.add((Action)actionMap.get("Refresh"));
			refreshItem.setText("Refresh");
			refreshItem.setMnemonic(KeyEvent.VK_F5);
			refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			viewMenu.add(refreshItem);
		}
		return viewMenu;
	}
	/**
	 * This method initializes uploadMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getUploadMenu() {
		if (uploadMenu == null) {
			uploadMenu = new JMenu();
			uploadMenu.setText("Upload");
			uploadMenu.add(getUploadSelectedItem());
			uploadMenu.add(getUploadFolderItem());
		}
		return uploadMenu;
	}
	/**
	 * This method initializes toolsMenu	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getToolsMenu() {
		if (toolsMenu == null) {
			toolsMenu = new JMenu("Tools");
			toolsMenu.add(getAccountItem());
			toolsMenu.add(getStatisticsItem());
			JMenuItem optionsItem = new JMenuItem("Preferences");
			optionsItem.addActionListener(new ShowFourthPanelAction(this));
			toolsMenu.add(optionsItem);
		}
		return toolsMenu;
	}
	/**
	 * This method initializes uploadSelectedItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getUploadSelectedItem() {
		if (uploadSelectedItem == null) {
			uploadSelectedItem = new JMenuItem();
			uploadSelectedItem.setText("Selected Images");
			uploadSelectedItem.addActionListener(new ShowSecondPanelAction(this));
		}
		return uploadSelectedItem;
	}
	/**
	 * This method initializes uploadFolderItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getUploadFolderItem() {
		if (uploadFolderItem == null) {
			uploadFolderItem = new JMenuItem();
			uploadFolderItem.setText("Folder");
			uploadFolderItem.addActionListener(new ShowThirdPanelAction(this));
		}
		return uploadFolderItem;
	}
	/**
	 * This method initializes statisticsItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getStatisticsItem() {
		if (statisticsItem == null) {
			statisticsItem = new JMenuItem();
			statisticsItem.setText("Statistics");
			statisticsItem.addActionListener(new ShowFirstPanelAction(this));
		}
		return statisticsItem;
	}

	static void setSelectedDir(MainWindow window, FileNode node) {
		try {
			DialogUtil.showBusy(window);
			window.getFileListScroll().getVerticalScrollBar().setValue(0);
			window.getFileList().setModel(new FileListModel(node));
		} catch (Exception e) {
			String msg = "Unhandled exception in setSelectedDir("+ node +")";
			logger.error(msg, e);
			DialogUtil.showErrorAlert(msg + "\n" + e.getMessage());
		} finally {
			DialogUtil.hideBusy(window);
		}
	}

	static MainWindow getFrame(MainWindow window) {
		return window;
	}

	// The flag is not used: confirmation depends on the "Exit.Confirm" preference only
	static void exitApplication(MainWindow window, boolean askConfirmation) {
		String confirm = DbProperties.get("Exit.Confirm");
		if ( confirm == null || Boolean.parseBoolean(confirm) ) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(new JLabel("Do you want to exit?"));
			panel.add(Box.createVerticalStrut(5));
			JCheckBox box = new JCheckBox("Never ask me again");
			panel.add(box);
			int answer = JOptionPane.showConfirmDialog(window, panel, "Confirm exit", JOptionPane.YES_NO_OPTION);
			DbProperties.set("Exit.Confirm", Boolean.toString(!box.isSelected()));
			if ( answer != JOptionPane.YES_OPTION ) return;
		}
		window.confirmPendingChanges();
		String filePath = window.selectedFile == null ? "" : window.selectedFile.getPath();
		String dirPath = window.getSelectedDirPath() == null ? "" : window.getSelectedDirPath();
		HashMap<String, String> map = new HashMap<String, String>(10);
		map.put("LastSelectedFilePath", filePath);
		map.put("LastSelectedDirPath", dirPath);
		map.put("JMainFrame.mainWindow.width", Integer.toString(window.getSize().width));
		map.put("JMainFrame.mainWindow.height", Integer.toString(window.getSize().height));
		map.put("JMainFrame.horizSplitPane1.dividerLocation", Integer.toString(window.getHorizontalSplit().getDividerLocation()));
		map.put("JMainFrame.horizSplitPane2.dividerLocation", Integer.toString(window.getLeftSplit().getDividerLocation()));
		map.put("JMainFrame.vertSplitPane1.dividerLocation", Integer.toString(window.getVerticalSplit().getDividerLocation()));
		map.put("JMainFrame.vertSplitPane2.dividerLocation", Integer.toString(window.getMetadataSplit().getDividerLocation()));
		map.put("JMainFrame.mainMenu.View.FileList", window.getViewMode() == 0 ? "true" : "false");
		DbProperties.setAll(map);
		DBConnector.shutdown();
		logger.info("Application exited");
		System.exit(0);
	}

	static SalesStatsDialog getSalesStatsDialog(MainWindow window) {
		if ( window.salesStatsDialog == null ) {
			window.salesStatsDialog = new SalesStatsDialog(window);
		}
		return window.salesStatsDialog;
	}

	static AutoStartUploadFrame getAutoStartUploadFrame(MainWindow window) {
		if ( window.autoStartUploadFrame == null ) {
			window.autoStartUploadFrame = new AutoStartUploadFrame(window);
		}
		return window.autoStartUploadFrame;
	}

	static UploadDialog getUploadDialog(MainWindow window) {
		if ( window.uploadDialog == null ) {
			window.uploadDialog = new UploadDialog(window);
		}
		return window.uploadDialog;
	}

	static PreferencesDialog getPreferencesDialog(MainWindow window) {
		if ( window.preferencesDialog == null ) {
			window.preferencesDialog = new PreferencesDialog(window);
		}
		return window.preferencesDialog;
	}

	static boolean containsKeyword(MainWindow window, String keyword, String keywords) {
		List<String> l = ImageFile.splitKeywords(keywords);
		if ( l != null ) {
			for ( int i = 0; i < l.size(); i++ ) {
				if ( keyword.equalsIgnoreCase(l.get(i)) ) return true;
			}
		}
		return false;
	}

	static ImageFileChooser getImageFileChooser(MainWindow window) {
		if ( window.imageFileChooser == null ) {
			window.imageFileChooser = new ImageFileChooser(window.getSelectedDirPath());
		}
		return window.imageFileChooser;
	}

}
