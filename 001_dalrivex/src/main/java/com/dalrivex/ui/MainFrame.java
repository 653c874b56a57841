/*
 * Builds and drives the application's main window: a folder tree, image preview and file list on
 * top, and below them an IPTC editor for title, description and keywords, an EXIF table and a
 * per-file metadata table. Each widget comes from a getter that builds it once and caches it in a
 * field, so the constructor's single call to getContentPanel builds almost the whole layout. A
 * folder change replaces the file list model. A file change goes through setSelectedFile, which
 * first asks the keyword indexer whether pending edits allow the switch and then refills the
 * editors, the metadata table and the EXIF table. Window size, divider positions and view mode are
 * read from DbProperties as components are built and written back by exitApplication, while static
 * helpers take the frame as a parameter and create its dialogs once on first use.
 */
package com.dalrivex.ui;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.MetadataException;
import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.ExifTableModel;
import com.dalrivex.database.FileListModel;
import com.dalrivex.database.FolderTreeModel;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.TreeNodeItem;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;
import com.dalrivex.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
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
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 *
 * This is the main DalriVex window
 */
public class MainFrame extends JFrame {

    /**
     * Shared by all instances and set by the constructor only while still null, so the static
     * helpers that log, such as setSelectedDir and exitApplication, need a frame to have been
     * constructed first.
     */
    static Logger log = null;

    private JPanel contentPanel = null;
    private JPanel southPanel = null;
    private JLabel statusLabel = null;

    private JSplitPane outerSplit = null; // Vertical, top is Tree/Preview, bottom meta
    private JSplitPane topSplit = null; // Horizontal, left is tree/preview, right is file list
    private JSplitPane browserSplit = null; // Horizontal: left is tree, right is preview
    private JScrollPane folderScroll = null;
    private JScrollPane previewScroll = null;

    private JScrollPane fileListScroll = null; // File list
    /**
     * Its model is replaced on each folder change by setSelectedDir, and getSelectedDirPath reads
     * the current folder back from that model, so the model here is always expected to be a
     * FileListModel.
     */
    KeywordList fileList = null; // File list
    private ImagePreviewPanel imagePreview = null; // Container for the preview component
    private JSplitPane metaSplit = null; // Vertical: top is tab pane, bottom is "files table"
    private JPanel iptcPanel = null; // JPanel in tab pane

    private JLabel titleLabel = null;
    private JLabel descriptionLabel = null;
    private JLabel keywordsLabel = null;
    private JTextField titleField = null;
    private JTextField descriptionField = null;
    private JButton saveButton = null;
    private JButton cancelButton = null;
    private JButton manageButton = null;

    private JScrollPane detailScroll = null; // Container for the "files" table
    /**
     * Set to null before each file change so that the next getMetadataController call builds a
     * fresh table and puts it into detailScroll's viewport.
     */
    private UploadFilesTable metadataController = null; // Keywords and metadata

    private JTree dirTree = null;

    private JMenuBar menuBar = null;
    private JMenu fileMenu = null;
    private JMenuItem exitItem = null;
    private JMenuItem fullSizeItem = null;
    private JMenuItem openItem = null;
    private JMenuItem exportItem = null;
    JFileChooser fileChooser = null;
    private JMenuItem statisticsItem = null;
    StatisticsFrame statisticsFrame = null;
    private JMenu helpMenu = null;
    private JMenuItem aboutItem = null;
    private JMenuItem supportItem = null;
    private JMenuItem quickStartItem = null;
    private UnlockDialog keywordsTool = null;
    private JMenuItem updatesItem = null;
    private JMenu keywordsMenu = null;
    private JMenuItem findInFilesItem = null;
    private JMenuItem findInDbItem = null;
    private JMenuItem manageKeywordsItem = null;
    FileSearchDialog findInFilesDialog = null;
    SearchDialog findInDbDialog = null;
    private JMenu viewMenu = null;
    private JMenuItem agenciesItem = null;
    private JMenu uploadMenu = null;
    private JMenu toolsMenu = null;
    private JMenuItem selectedUploadItem = null;
    private JMenuItem folderUploadItem = null;
    private JScrollPane keywordsScroll = null;
    private JTextPane keywordsPane = null;
    /**
     * The file whose metadata fills the editors. setSelectedFile compares it by reference,
     * updateEditorsEnabled keys every editor's enabled state on it, and canSwitchFile hands it to
     * the indexer's promptSaveChanges.
     */
    ImageFile selectedFile = null;
    private JRadioButtonMenuItem thumbnailsItem = null;
    private JRadioButtonMenuItem namesItem = null;
    private ButtonGroup viewGroup = null;
    UploadDialog uploadDialog = null;
    FolderUploadDialog folderUploadDialog = null;
    private KeywordIndexer keywordIndexer = null;
    StockAgencyDialog stockAgencyDialog = null;
    PreferencesDialog preferencesDialog = null;
    private JTabbedPane tabbedPane = null;
    private JPanel exifPanel = null;
    private JTable exifTable = null;
    TranslateFolderDialog translateDialog = null;

    // Number of keywords currently typed in the keywords editor
    private int keywordCount = 0;
    /**
     * Placed under the keywords label and rewritten by updateKeywordCount after every metadata
     * load.
     */
    private JLabel keywordCountLabel = null;
    JFileChooser folderChooser = null;
    JFileChooser exportChooser = null;
    ProStockFileChooser folderDialog = null;

    /**
     * Sets file metadata in the user interface and refreshes the keyword count
     *
     * @param aFile
     */
    public final void showFileMetadata(ImageFile aFile) {
        // With no file, all three editors are blanked and left that way; updateKeywordCount below
        // then sees empty text.
        if (aFile == null) {
            getTitleField().setText("");
            getDescriptionField().setText("");
            getKeywordsPane().setText("");
        } else {
            // Failures are only logged; the editors are cleared first, so fields not read keep no
            // text from the previous file.
            getTitleField().setText("");
            getDescriptionField().setText("");
            getKeywordsPane().setText("");
            // The three setters run in order, so a failure in one skips the rest: a
            // MetadataException from getDescription leaves the new title shown while description
            // and keywords stay blank.
            try {
                getTitleField().setText(aFile.getTitle());
                getDescriptionField().setText(aFile.getDescription());
                getKeywordsPane().setText(aFile.getKeywords());
            } catch (MetadataException e) {
                // A metadata read failure is only logged at debug level, while a file the JPEG
                // reader rejects is logged as an error.
                log.debug("Failed to get metadata for file [" + aFile.getPath() + "]", e);
            } catch (JpegProcessingException e) {
                log.error("Can not process file [" + aFile.getPath() + "] - not a JPG file", e);
            }
        }

        // Fire count event - from the same thread
        updateKeywordCount();
    }

    /**
     * Use it to calculate view mode from a JMenuItem supplied setting
     * @return 0 for file names, 1 for thumbnails
     */
    final int viewMode() {
        // The names item decides the mode on its own. exitApplication stores viewMode() == 0 as
        // "true" under the FileList key, which getNamesItem reads back at the next start.
        if (getNamesItem().isSelected()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns false if no switch can be done right now
     * @param aFile
     * @return
     */
    public final boolean setSelectedFile(ImageFile aFile) {

        // The comparison is by reference, so picking the same file again returns true without
        // prompting to save. A null request while nothing is selected also returns here.
        if (aFile == selectedFile) {
            // This is the same file
            return true;
        }

        try {
            if (log.isTraceEnabled()) {
                log.trace("File [" + (aFile == null ? "null" : aFile.getPath()) + "] is selected in the file list");
            }

            // The wait cursor is set before the save prompt; the finally block restores the
            // default cursor on every exit, including the early false return below.
            getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Check if we can switch the file
            if (!canSwitchFile()) {
                // Returning here leaves selectedFile, the editors and the tables exactly as they
                // were.
                return false;
            }

            // Dropping the cached table forces getMetadataController to create a new
            // UploadFilesTable and install it in the detail viewport.
            metadataController = null;

            if (aFile != null) {

                // The returned indexer is not used; the call creates the instance if it is still
                // null, and indexFile below is called statically.
                getKeywordIndexer();
                KeywordIndexer.indexFile(aFile);

                // Would throw the data in the table
                getMetadataController().setFiles(aFile);
                // Full size view and the preview tooltip are only offered while a file is
                // selected; the else branch turns both off.
                getImagePreview().setToolTipText(aFile.getName() + "  Double click to open in full size");
                getFullSizeItem().setEnabled(true);
            } else {
                // Set scroll viewer to null:
                getDetailScroll().setViewportView(null);
                getImagePreview().setToolTipText(null);
                getFullSizeItem().setEnabled(false);
            }

            // Show the file metadata in the editors
            showFileMetadata(aFile);

            // Show exif data:
            if (aFile == null) {
                // Discarding the table makes getExifTable build a new empty one, which replaces
                // the old view. The exifScroll field is used directly because the constructor has
                // already built it through getTabbedPane and getExifPanel.
                exifTable = null;
                exifScroll.setViewportView(getExifTable());
            } else {
                // For a real file the existing table is kept and only its model is replaced with
                // the file's EXIF data.
                getExifTable().setModel(new ExifTableModel(aFile));
            }

            // Set the index/field
            selectedFile = aFile;

            // Must run after selectedFile is assigned, because it reads that field to decide
            // whether the editors are enabled.
            updateEditorsEnabled();

            getImagePreview().repaint();

        } catch (Exception e) {
            // Any failure is logged and the method reports false, so callers can tell a failed
            // switch from a successful one.
            if (aFile != null) {
                // The path is logged when available; the null branch avoids calling getPath on a
                // null file.
                log.error("unhandled exception in setSelectedFile(" + aFile.getPath() + ")", e);
            } else {
                log.error("unhandled exception in setSelectedFile( null)", e);
            }
            return false;
        } finally {
            getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return true;
    }

    /**
     * Enables the six editing controls together, only while a file is selected. Because
     * setSelectedFile calls this after assigning selectedFile, a null selection greys out the
     * title, description, keywords and all three buttons at once.
     */
    public final void updateEditorsEnabled() {
        // Toggle enabled for editors:
        getTitleField().setEnabled(selectedFile != null);
        getDescriptionField().setEnabled(selectedFile != null);
        getKeywordsPane().setEnabled(selectedFile != null);
        getSaveButton().setEnabled(selectedFile != null);
        getCancelButton().setEnabled(selectedFile != null);
        getManageButton().setEnabled(selectedFile != null);
    }

    /**
     * This method initializes outerSplit
     *
     * @return javax.swing.JSplitPane
     */
    final JSplitPane getOuterSplit() {
        // Built once, with the top area (tree, preview, list) above the bottom area (tabs and file
        // table).
        if (outerSplit == null) {
            outerSplit = new JSplitPane();
            outerSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
            outerSplit.setTopComponent(getTopSplit());
            outerSplit.setBottomComponent(getMetaSplit());
            // Read preferences if defined
            String sDivLoc = DbProperties.get("JMainFrame.vertSplitPane1.dividerLocation");
            if (sDivLoc != null) {
                outerSplit.setDividerLocation(Integer.parseInt(sDivLoc));
            } else {
                // With no stored position, extra height is shared evenly: growing the window by
                // 100 px gives 50 px to each half.
                outerSplit.setResizeWeight(0.5);
            }
        }
        return outerSplit;
    }

    /**
     * This method initializes topSplit
     *
     * @return javax.swing.JSplitPane
     */
    final JSplitPane getTopSplit() {
        // The tree and preview split goes on the left and the file list on the right.
        if (topSplit == null) {
            topSplit = new JSplitPane();
            topSplit.setRightComponent(getFileListScroll());
            topSplit.setLeftComponent(getBrowserSplit());
            // Read preferences if defined
            String sDivLoc = DbProperties.get("JMainFrame.horizSplitPane1.dividerLocation");
            if (sDivLoc != null) {
                topSplit.setDividerLocation(Integer.parseInt(sDivLoc));
            } else {
                // With no stored position, 90% of extra width goes to the left side: 100 extra
                // pixels give 90 to the tree and preview and 10 to the file list.
                topSplit.setResizeWeight(0.9);
            }
        }
        return topSplit;
    }

    /**
     * This method initializes browserSplit
     *
     * @return javax.swing.JSplitPane
     */
    final JSplitPane getBrowserSplit () {
        if (browserSplit == null) {
            browserSplit = new JSplitPane();

            // The preview and tree scroll panes are built together with this split; the preview
            // sits on the right and the folder tree on the left.
            if (previewScroll == null) {
                previewScroll = new JScrollPane();
                previewScroll.setViewportView(getImagePreview());
            }
            browserSplit.setRightComponent(previewScroll);

            if (folderScroll == null) {
                folderScroll = new JScrollPane();
                folderScroll.setViewportView(getDirTree());
            }
            browserSplit.setLeftComponent(folderScroll);
            // Read preferences if defined
            String sDivLoc = DbProperties.get("JMainFrame.horizSplitPane2.dividerLocation");
            if (sDivLoc != null) {
                browserSplit.setDividerLocation(Integer.parseInt(sDivLoc));
            } else {
                // With no stored position, the folder tree gets 20% of any extra width and the
                // preview gets 80%.
                browserSplit.setResizeWeight(0.2);
            }
        }
        return browserSplit;
    }


    final ImagePreviewPanel getImagePreview () {
        if (imagePreview == null) {
            // The preview panel is given the frame it belongs to.
            imagePreview = new ImagePreviewPanel ( this );
        }
        return imagePreview;
    }


    final JScrollPane getFileListScroll () {
        if (fileListScroll == null) {
            fileListScroll = new JScrollPane();
            // The file list is built through its getter here, so it exists before the menu bar is
            // created.
            fileListScroll.setViewportView(getFileList());
        }
        return fileListScroll;
    }


    /**
     * This method initializes fileList
     *
     * @return KeywordList
     */
    final KeywordList getFileList() {
        if (fileList == null) {

            // The first model shows the initial tree node. viewMode() is read once here; during
            // construction this is also where the names menu item is first built, reading its
            // stored preference.
            fileList = new KeywordList(new FileListModel(TreeNodeItem.getInitialNode()), viewMode());

            fileList.setDoubleBuffered(true);
            // HORIZONTAL_WRAP together with a visible row count of -1 lays items out row by row
            // across the viewport width and wraps to new rows as needed.
            fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            fileList.setVisibleRowCount(-1);

            // Single selection keeps exactly one file at a time driving the editors and tables.
            fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // JList selection listener
            fileList.addListSelectionListener ( new FileSelectionListener2 (this) );

            // Mouse clicks on the list are handled separately from selection changes.
            fileList.addMouseListener( new ListMouseHandler (this));
        }
        return fileList;
    }

    /**
     * This method handles the right mouse click
     * @param aFile
     * @return
     */
    public final JPopupMenu createFilePopupMenu ( ImageFile aFile ) {

        // A new menu is built on each call, and every action listener is bound to the file that
        // was clicked.
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem modifyItem = new JMenuItem("Manage Keywords...");
        modifyItem.setMnemonic(KeyEvent.VK_K);
        modifyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.ALT_MASK));
        modifyItem.addActionListener(new SiteActionListener ( this, aFile ));
        popupMenu.add ( modifyItem );

        popupMenu.addSeparator();

        // Add first submenu
        JMenuItem subMenu = new JMenuItem("Copy To Folder...");
        subMenu.setMnemonic(KeyEvent.VK_C);
        subMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        subMenu.addActionListener(new CopyFileListener ( this, aFile ));
        popupMenu.add(subMenu);

        // Add second submenu
        JMenuItem subMenu2 = new JMenuItem("Move To Folder...");
        subMenu2.setMnemonic(KeyEvent.VK_M);
        subMenu2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK));
        subMenu2.addActionListener(new MoveFileAction ( this, aFile ));
        popupMenu.add(subMenu2);

        JMenuItem delItem = new JMenuItem("Delete");
        delItem.setMnemonic(KeyEvent.VK_DELETE);
        delItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        delItem.addActionListener(new DeleteFileAction ( this, aFile ));
        popupMenu.add ( delItem );

        // Return this JPopupMenu
        return popupMenu;
    }

    /**
     * Returns the path of the folder shown in the file list
     *
     * @return Selected Path
     */
    public final String getSelectedDirPath() {

        // Reads the fileList field directly instead of its getter, so it needs the list to have
        // been built already; the cast relies on the model being a FileListModel, as set by
        // getFileList and setSelectedDir.
        TreeNodeItem nodeItem = ((FileListModel)fileList.getModel()).getFolder();

        // A model with no folder yields null. Callers such as exitApplication and getFolderDialog
        // check for or accept this.
        if (nodeItem == null) {
            return null;
        }

        // The path comes from the folder node held by the current list model, not from the tree's
        // selection.
        String path = nodeItem.getDirPath();
        return path;
    }


    /**
     * This method initializes metaSplit
     *
     * @return Splitter inside of the bottom area
     */
    final JSplitPane getMetaSplit() {
        if (metaSplit == null) {
            metaSplit = new JSplitPane();
            metaSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);

            // The IPTC and EXIF tabs are on top and the per-file metadata table is below.
            metaSplit.setTopComponent(getTabbedPane ());
            metaSplit.setBottomComponent(getDetailScroll());

            // Read preferences if defined
            String sDivLoc = DbProperties.get("JMainFrame.vertSplitPane2.dividerLocation");
            if (sDivLoc != null) {
                metaSplit.setDividerLocation(Integer.parseInt(sDivLoc));
            } else {
                // With no stored position, the tabs take 77% of any extra height: 100 extra pixels
                // give 77 to the tabs and 23 to the table.
                metaSplit.setResizeWeight(0.77);
            }
        }
        return metaSplit;
    }


    private JTabbedPane getTabbedPane () {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            // The IPTC tab is added first, so it is at index 0 and shown by default; EXIF is at
            // index 1.
            tabbedPane.addTab("IPTC", null, getIptcPanel(), "Modify image metadata: Title, Description, Keywords");
            tabbedPane.addTab("EXIF", null, getExifPanel(), "Review EXIF technical data inserted by your camera");
        }
        return tabbedPane;
    }


    private JPanel getIptcPanel () {
        if (iptcPanel == null) {

            // The panel uses no layout manager, so every child needs an explicit location and
            // size. Labels sit at x 8 to 10, and editors start at x 100 and are 495 px wide.
            keywordsLabel = new JLabel();
            keywordsLabel.setText("Keywords");
            keywordsLabel.setLocation(new Point(10, 61));
            keywordsLabel.setSize(new Dimension(121, 16));
            JLabel labelComma = new JLabel ( );
            labelComma.setText("(comma separated)");
            labelComma.setFont(new Font("Dialog", Font.PLAIN, 9));
            labelComma.setLocation(new Point(8, 77));
            labelComma.setSize(new Dimension(121, 16));
            descriptionLabel = new JLabel();
            descriptionLabel.setText("Description");
            descriptionLabel.setLocation(new Point(10, 34));
            descriptionLabel.setSize(new Dimension(118, 16));
            titleLabel = new JLabel();
            titleLabel.setText("Title");
            titleLabel.setLocation(new Point(10, 8));
            titleLabel.setSize(new Dimension(120, 16));
            iptcPanel = new JPanel();
            // Null layout means preferred sizes are ignored and the set bounds are used as they
            // are.
            iptcPanel.setLayout(null);
            iptcPanel.add(titleLabel, null);
            iptcPanel.add(descriptionLabel, null);
            iptcPanel.add(keywordsLabel, null);
            iptcPanel.add(labelComma, null);
            iptcPanel.add(getKeywordCountLabel(), null);
            iptcPanel.add(getTitleField(), null);
            iptcPanel.add(getDescriptionField(), null);
            iptcPanel.add(getSaveButton(), null);
            iptcPanel.add(getCancelButton(), null);
            iptcPanel.add(getManageButton(), null);

            // Scrollable keywords editor
            if (keywordsScroll == null) {
                keywordsScroll = new JScrollPane();
                keywordsScroll.setSize(new Dimension(495, 80));
                keywordsScroll.setLocation(new Point(100, 61));
                keywordsScroll.setViewportView(getKeywordsPane());
            }
            iptcPanel.add(keywordsScroll, null);
        }
        return iptcPanel;
    }

    private JLabel getKeywordCountLabel() {
        if (keywordCountLabel == null) {
            keywordCountLabel = new JLabel();
            // Placed at y 100, under the "(comma separated)" hint, in the left label column.
            keywordCountLabel.setFont(new Font("Times New Roman", Font.BOLD, 12));
            keywordCountLabel.setLocation(new Point(10, 100));
            keywordCountLabel.setSize(new Dimension(121, 16));
        }
        return keywordCountLabel;
    }

    private JPanel getExifPanel () {
        if (exifPanel == null) {
            exifPanel = new JPanel();
            exifPanel.setLayout(new BorderLayout());
            // BorderLayout's center lets the EXIF table fill the whole tab.
            exifPanel.add(getExifScroll(), BorderLayout.CENTER);
        }
        return exifPanel;
    }

    /**
     * setSelectedFile also reads this field directly when it swaps in a fresh empty table.
     */
    private JScrollPane exifScroll = null;

    private JScrollPane getExifScroll () {
        if (exifScroll == null) {
            exifScroll = new JScrollPane();
            exifScroll.setViewportView(getExifTable());
        }
        return exifScroll;
    }

    private JTable getExifTable () {
        if (exifTable == null) {
            // Starts with no model; setSelectedFile supplies an ExifTableModel for each selected
            // file.
            exifTable = new JTable();
        }
        return exifTable;
    }

    /**
     * This method initializes titleField
     *
     * @return javax.swing.JTextField
     */
    public final JTextField getTitleField() {
        if (titleField == null) {
            titleField = new JTextField();
            titleField.setToolTipText("<html><body>Type in the <b>image title</b> (image capture)</body></html>");
            // Under the null layout only the location and size take effect; the preferred size
            // does not drive placement.
            titleField.setLocation(new Point(100, 8));
            titleField.setPreferredSize(new Dimension(495, 20));
            titleField.setSize(new Dimension(495, 20));
            // Each text field gets its own popup listener bound to that field.
            titleField.addMouseListener(new TextPopupMouseListener ( titleField ));
        }
        return titleField;
    }

    /**
     * This method initializes descriptionField
     *
     * @return javax.swing.JTextField
     */
    public final JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField();
            descriptionField.setToolTipText("<html><body>Type in the <b>image description</b></body></html>");
            // setBounds places the field at y 34, one row below the title, with the same x and
            // width.
            descriptionField.setBounds(new Rectangle(100, 34, 495, 20));
            descriptionField.setPreferredSize(new Dimension(495, 20));

            // Text popup
            descriptionField.addMouseListener(new TextPopupMouseListener ( descriptionField ));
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
            // VK_UNDEFINED leaves the button with no mnemonic key.
            saveButton.setMnemonic(KeyEvent.VK_UNDEFINED);
            saveButton.setSize(new Dimension(87, 26));
            // Starts disabled; updateEditorsEnabled turns it on once a file is selected.
            saveButton.setEnabled(false);
            saveButton.addActionListener(new MetadataApplyListener(this));
        }
        return saveButton;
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
            // At x 507 and 87 px wide, Cancel ends at x 594, lined up with the right edge of the
            // fields (100 + 495).
            cancelButton.setLocation(new Point(507, 145));
            cancelButton.setMnemonic(KeyEvent.VK_UNDEFINED);
            cancelButton.setText("Cancel");
            cancelButton.setEnabled(false);
            // Cancel's tooltip promises a restore of the earlier metadata, and that work is left
            // to its listener.
            cancelButton.addActionListener(new SelectionActionListener(this));
        }
        return cancelButton;
    }

    /**
     * This method initializes manageButton
     *
     * @return javax.swing.JButton
     */
    private JButton getManageButton() {
        if (manageButton == null) {
            manageButton = new JButton ( Resources.generateButtonIcon );

            manageButton.setToolTipText("Opens \"Manage Metadata\" window");
            // Placed at x 598, just right of the keywords pane that ends at 595, and sized to the
            // icon plus 4 px: a 24 px icon gives a 28 by 28 button.
            manageButton.setBounds(new Rectangle(598, 82, manageButton.getIcon().getIconWidth() + 4, manageButton.getIcon().getIconHeight() + 4));
            manageButton.setEnabled(false);
            manageButton.addActionListener(new SaveKeywordsListener(this));
        }
        return manageButton;
    }


    /**
     * This method initializes detailScroll
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getDetailScroll() {
        if (detailScroll == null) {
            detailScroll = new JScrollPane();
        }
        return detailScroll;
    }

    /**
     * Gets the component
     * Sets it inside the viewport
     * @return
     */
    public final UploadFilesTable getMetadataController() {
        // Once built, the table is kept until setSelectedFile or refreshMetadata clears the field.
        // The next call then builds a new one, which replaces the detail viewport's content.
        if (metadataController == null) {
            metadataController = new UploadFilesTable(this);

            // This puts the bucket or filelist renderer
            getDetailScroll().setViewportView(getMetadataController());
        }
        return metadataController;
    }


    /**
     * This method initializes dirTree
     *
     */
    private JTree getDirTree() {
        if (dirTree == null) {
            // The tree's model is a FolderTreeModel, and its selection changes are sent to a
            // handler bound to this frame.
            dirTree = new JTree(new FolderTreeModel());
            dirTree.addTreeSelectionListener(new TreeSelectionHandler(this) );
        }
        return dirTree;
    }

    /**
     * Show file in the selected folder/file list
     *
     * @param aFile
     */
    public final void showFile(ImageFile aFile) {
        // Returns silently for a null file, a null backing file or a file that no longer exists on
        // disk.
        if (aFile == null || aFile.getFile() == null || !aFile.getFile().exists()) {
            return;
        }
        if (log.isTraceEnabled()) {
            log.trace("showFile (" + aFile.getPath() + ")");
        }

        // The root is either a real folder or a pseudo-root with no path whose children are the
        // real roots.
        TreeNodeItem rootNode = (TreeNodeItem)getDirTree().getModel().getRoot();

        // Locate the proper root to work with
        TreeNodeItem targetFolder = null;

        // A null directory path marks the pseudo-root, so each child root is searched in turn
        // until one holds the file.
        if (rootNode.getDirPath() == null) {
            if (log.isTraceEnabled()) {
                log.trace("showFile:  rootNode.getName()=" + rootNode.getName() + "rootNode.getPath()=" + rootNode.getPath());
            }

            // This is a pseudo-root, with children list having root dirs
            List rootList = rootNode.getChildNodes();

            // A pseudo-root without children cannot contain the file, so this is logged as an
            // error and nothing is shown.
            if (rootList == null) {
                log.error("No children for pseudo root? - " + rootNode.getName());
                return;
            }

            // Iterate all of them
            for (Iterator i = rootList.iterator(); i.hasNext();) {
                TreeNodeItem curRoot = (TreeNodeItem) i.next();
                // The first root whose subtree contains the target folder wins, and the loop stops
                // there.
                targetFolder = findDirNode(curRoot, aFile);

                // Found - our job is done
                if (targetFolder != null) {
                    break;
                }
            }
        } else {
            // Traversing will bring the target node
            targetFolder = findDirNode(rootNode, aFile);
        }

        // When no folder node matches, neither the tree nor the list selection is changed.
        if (targetFolder == null) {
            if (log.isTraceEnabled()) {
                log.trace("showFile: no node found, can not display file " + aFile.getPath());
            }

            // No dir node found
            return;
        }

        // getPath on the node gives the node chain from the root, which is the form TreePath
        // expects.
        TreePath treePath = new TreePath(targetFolder.getPath());

        if (log.isTraceEnabled()) {
            log.trace("showFile: " + treePath + " is set");
        }

        // The lookup below reads the list's current model, so it finds the file only if that model
        // already lists the selected folder's files.
        getDirTree().setSelectionPath(treePath);

        // Scroll to the found node:
        getDirTree().scrollPathToVisible(treePath);

        // Now, show the selected file in the list
        int fileIndex = ((DefaultListModel)getFileList().getModel()).indexOf(aFile);

        if (fileIndex != -1) {
            if (log.isDebugEnabled()) {
                log.debug("Selected file index: [" + fileIndex + "]");
            }

            // The index is selected first and then scrolled into view.
            getFileList().setSelectedIndex(fileIndex);

            // This should place it where we want it
            getFileList().ensureIndexIsVisible(fileIndex);
        }
    }

    /**
     * Depth-first search for the tree node of the file's folder. A directory is matched by its own
     * path and a file by its containing directory. A node whose path is not a prefix of the target
     * ends that branch at once: for a target of /photos/2020 the node /photos is searched further,
     * while /music returns null without visiting its children.
     */
    private static TreeNodeItem findDirNode(TreeNodeItem rootFolderNode, ImageFile aFile) {
        // Directory we need to match
        String targetDir = aFile.getFile().isDirectory() ? aFile.getPath() : aFile.getDirectory();

        String parentPath = rootFolderNode.getDirPath();

        // The target must be inside this folder
        if (targetDir.startsWith(parentPath) == false) {
            return null;
        }

        // Same folder - done
        if (parentPath.equalsIgnoreCase(targetDir)) {
            // The path comparison ignores case; this node is the match and the search stops.
            return rootFolderNode;
        }

        List subFolders = rootFolderNode.getChildNodes();

        // A leaf folder with no child list cannot hold a deeper match.
        if (subFolders == null) {
            return null;
        }

        for (Iterator j = subFolders.iterator(); j.hasNext();) {
            TreeNodeItem curFolder = (TreeNodeItem) j.next();
            TreeNodeItem targetFolder = findDirNode(curFolder, aFile);

            if (targetFolder != null) {
                // The first child subtree that finds a node ends the loop; later siblings are not
                // searched.
                return targetFolder;
            }
        }
        return null;
    }


    /**
     * Adds one radio item for a look and feel and sets its initial check from the class name of
     * the look and feel now in use.
     */
    private JRadioButtonMenuItem addSkinItem(JMenu parent, ButtonGroup group, String text, String skinName) {

        JRadioButtonMenuItem skinItem = new JRadioButtonMenuItem(text );

        // The canonical class name of the active look and feel is what gets compared with the skin
        // names passed in.
        String lookAndFeel = UIManager.getLookAndFeel().getClass().getCanonicalName();

        // "Native" is selected whenever a platform look and feel is active
        if ((lookAndFeel.endsWith("WindowsLookAndFeel")
            || lookAndFeel.endsWith("GTKLookAndFeel")
            || lookAndFeel.endsWith("MotifLookAndFeel")
            || lookAndFeel.indexOf("apple.laf") != -1) && text.equals("Native")) {
            skinItem.setSelected(true);
        } else {
           // Any other item is checked only when its skin name equals the active class name
           // exactly. "Native" passes "System" as its skin name, so it is checked through the
           // platform test above.
           if (skinName.equals(lookAndFeel)) {
                skinItem.setSelected(true);
           } else {
                skinItem.setSelected(false);
           }
        }

        // Every call receives the same group from getViewMenu, so only one skin stays checked
        // across the top-level, Dark and Light submenus.
        skinItem.addActionListener(new SkinChangeActionListener(this, skinName));
        group.add(skinItem);
        parent.add(skinItem);
        return skinItem;
    }


    /**
     * This method initializes fullSizeItem
     *
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getFullSizeItem() {
        if (fullSizeItem == null) {
            fullSizeItem = new JMenuItem();
            fullSizeItem.setText("Full size");
            fullSizeItem.addActionListener(new FullSizeListener ( this ));
            // Starts disabled; setSelectedFile enables it when a file is chosen and disables it on
            // a null choice.
            fullSizeItem.setEnabled(false);
        }
        return fullSizeItem;
    }


    /**
     * This method initializes agenciesItem
     *
     * @return javax.swing.JMenuItem
     */
    final JMenuItem getAgenciesItem() {
        if (agenciesItem == null) {
            agenciesItem = new JMenuItem();
            agenciesItem.setText("Stock Agencies");
            // The item only sets up a listener bound to this frame; the agencies window itself
            // comes from getStockAgencyDialog.
            agenciesItem.addActionListener(new WindowToggleAction(this));
        }
        return agenciesItem;
    }

    /**
     * Checks pending changes of the selected file
     *
     * @return True if you can safely move to the next file
     */
    public final boolean canSwitchFile() {
        // Delegates to the indexer's save prompt for the current file. Both setSelectedFile and
        // exitApplication stop when this returns false.
        KeywordIndexer indexer = getKeywordIndexer();
        if (indexer.promptSaveChanges(selectedFile) == false) {
            return false;
        }
        return true;
    }

    /**
     * This method initializes keywordsPane
     *
     * @return javax.swing.JTextPane
     */
    public final JTextPane getKeywordsPane() {
        if (keywordsPane == null) {
            keywordsPane = new JTextPane();
            keywordsPane.setToolTipText("<html><body>Enter comma-separated keywords or keyphrases.<br>Alternatively, use <b>Manage Metadata</b> button at right for automated <br><b>keywords generation and on-the-fly translations</b></body></html>");

            // Both listeners get the frame, so typing and popup actions can reach the keyword
            // count and the selected file.
            keywordsPane.addKeyListener(new KeywordKeyListener ( this ));
            keywordsPane.addMouseListener(new KeywordPopupListener ( this ));
        }
        return keywordsPane;
    }


    /**
     * Re-calculates the keyword count and updates its label,
     * red when the configured maximum is exceeded
     */
    final synchronized void updateKeywordCount() {
        // Synchronized on the frame. A null result from parseKeywords blanks the label and leaves
        // keywordCount at its previous value.
        List<String> keywords = null;
        if ((keywords = ImageFile.parseKeywords(getKeywordsPane().getText())) == null) {
            getKeywordCountLabel().setText("");
            return;
        }

        keywordCount = keywords.size();
        String sMax = DbProperties.get("Preferences.Keywords.Max");
        // With no stored maximum, 50 is used; a stored value must parse as an integer.
        if (sMax == null) sMax = "50";

        // The test is strictly greater than: with the default of 50, 50 keywords stay in the
        // normal color and 51 turn red.
        if (keywordCount > Integer.parseInt(sMax)) {
            getKeywordCountLabel().setForeground(Color.red);
        } else {
            // Restores the current look and feel's label color, so a red label goes back to normal
            // once the count drops to the limit or below.
            getKeywordCountLabel().setForeground(UIManager.getLookAndFeelDefaults().getColor("Label.foreground"));
        }

        // Gives "1 keyword" for one and the plural form otherwise, including "0 keywords" for an
        // empty list.
        String caption = (keywordCount != 1) ? keywordCount + " keywords" : "1 keyword";
        getKeywordCountLabel().setText(caption);
    }


    /**
     * This method initializes thumbnailsItem
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getThumbnailsItem() {
        if (thumbnailsItem == null) {

            // Default - pictures
            boolean useNames = true;
            // Reads the same key as getNamesItem, and the flag here is this item's initial
            // selection. With no stored value, thumbnails start checked; a stored "true" starts
            // names checked instead, so the two items always begin in opposite states.
            String selValue = DbProperties.get("JMainFrame.mainMenu.View.FileList");
            if (selValue != null) {
                useNames = !selValue.equalsIgnoreCase("true");
            }

            thumbnailsItem = new JRadioButtonMenuItem("Files Thumbnails", useNames);
            // Both view items get their own instance of the same listener type.
            thumbnailsItem.addActionListener(new SearchActionListener(this));
        }
        return thumbnailsItem;
    }


    /**
     * This method initializes namesItem
     *
     * @return javax.swing.JRadioButtonMenuItem
     */
    private JRadioButtonMenuItem getNamesItem() {
        if (namesItem == null) {

            // Default state - pictures
            boolean useNames = false;
            String selValue = DbProperties.get("JMainFrame.mainMenu.View.FileList");
            if (selValue != null) {
                // Only a case-insensitive "true" starts this item checked; any other stored value
                // leaves thumbnails as the view.
                useNames = selValue.equalsIgnoreCase("true");
            }

            namesItem = new JRadioButtonMenuItem("Files Names", useNames);
            namesItem.addActionListener(new SearchActionListener(this));
        }
        return namesItem;
    }

    /**
     * Static, so it is shared by all frames. Each constructor call replaces the "Refresh" entry
     * with an action bound to the new frame.
     */
    static final HashMap actions = new HashMap(10);

    /**
     * This is the default constructor
     */
    public MainFrame() {

        // Get the logger first:
        if (log == null) {
            log = Logger.getLogger(MainFrame.class);
        }
        // Must be in the map before getContentPanel and getMainMenuBar run, because both read the
        // "Refresh" action from it.
        actions.put("Refresh", new SaveKeywordFileAction(this));

        // Building the content panel creates, through the getters, the split panes, tree, list,
        // preview, editors and tables.
        setContentPane(getContentPanel());

        // Window size from preferences, centered on the screen
        String sWidth = DbProperties.get("JMainFrame.mainWindow.width");
        String sHeight = DbProperties.get("JMainFrame.mainWindow.height");
        int width = 800;
        int height = 600;
        // Stored size is used only if both width and height exist; otherwise the window is 800 by
        // 600.
        if (sWidth != null && sHeight != null) {
            width = Integer.parseInt(sWidth);
            height = Integer.parseInt(sHeight);
        }
        setSize(width, height);
        setPreferredSize(new Dimension(width, height));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window: an 800 by 600 window on a 1920 by 1080 screen is placed at (560,
        // 240).
        setLocation(screenSize.width / 2 - width / 2, screenSize.height / 2 - height / 2);

        // Built after the content panel, so the names and thumbnails items already exist from
        // getFileList and keep their stored states.
        setJMenuBar(getMainMenuBar());
        setTitle("DalriVex - Sell Photos Online via Top Microstocks");
        setIconImage(Resources.appIcon.getImage());
        // Closing the window does nothing by itself; WindowCloseHandler decides what happens next.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseHandler(this));
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            southPanel = new JPanel();
            southPanel.setLayout(new BorderLayout());
            // The status label fills the south strip, and the split panes take the center.
            southPanel.add(getStatusLabel(), BorderLayout.CENTER);
            contentPanel.add(southPanel, BorderLayout.SOUTH);
            contentPanel.add(getOuterSplit(), BorderLayout.CENTER);
            // The status line starts as "No file selected".
            setStatus("No file selected");
            // Setting the maximum to the minimum size keeps the status strip from growing beyond
            // its smallest height.
            southPanel.setMaximumSize(southPanel.getMinimumSize());

            // F5 refreshes from anywhere in the window
            contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "Refresh");
            // The input map ties F5 to the name "Refresh", and the action map ties that name to
            // the shared action; both are needed for the key to work.
            contentPanel.getActionMap().put("Refresh", (Action) actions.get("Refresh"));
        }
        return contentPanel;
    }

    private JMenuBar getMainMenuBar() {
        if (menuBar == null) {
            menuBar = new JMenuBar();
            // The menus appear left to right in the order they are added here.
            menuBar.add(getFileMenu());
            menuBar.add(getViewMenu());
            menuBar.add(getKeywordsMenu());
            menuBar.add(getUploadMenu());
            menuBar.add(getToolsMenu());
            menuBar.add(getHelpMenu());
        }
        return menuBar;
    }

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

    private JMenuItem getOpenItem() {
        if (openItem == null) {
            openItem = new JMenuItem();
            openItem.setText("Open...");
            openItem.addActionListener(new ChooseFolderListener(this));
        }
        return openItem;
    }

    private JMenuItem getExportItem() {
        if (exportItem == null) {
            exportItem = new JMenuItem();
            exportItem.setText("Export Metadata");
            exportItem.addActionListener(new OpenDialogAction2(this));
        }
        return exportItem;
    }

    private JMenuItem getExitItem() {
        if (exitItem == null) {
            exitItem = new JMenuItem();
            exitItem.setText("Exit");
            exitItem.addActionListener(new ToggleActionListener2(this));
        }
        return exitItem;
    }

    private JMenu getViewMenu() {
        if (viewMenu == null) {
            viewMenu = new JMenu();
            viewMenu.setText("View");
            // The group makes the names and thumbnails items exclusive, so viewMode always sees
            // exactly one of them checked.
            viewGroup = new ButtonGroup();
            viewGroup.add(getNamesItem());
            viewGroup.add(getThumbnailsItem());
            viewMenu.add(getNamesItem());
            viewMenu.add(getThumbnailsItem());
            viewMenu.addSeparator();

            // Skin items go into the Dark and Light submenus or straight into Skins, all sharing
            // skinGroup.
            JMenu skinsMenu = new JMenu("Skins");
            ButtonGroup skinGroup = new ButtonGroup();
            JMenu darkMenu = new JMenu("Dark");
            skinsMenu.add(darkMenu);
            JMenu lightMenu = new JMenu("Light");
            skinsMenu.add(lightMenu);
            skinsMenu.addSeparator();
            addSkinItem(skinsMenu, skinGroup, "Native", "System");
            // Metal is offered only when Util.isWindows() reports true.
            if (Util.isWindows()) {
                addSkinItem(skinsMenu, skinGroup, "Metal", "javax.swing.plaf.metal.MetalLookAndFeel");
            }
            addSkinItem(darkMenu, skinGroup, "Graphite Glass", "org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
            addSkinItem(darkMenu, skinGroup, "Graphite", "org.jvnet.substance.skin.SubstanceRavenGraphiteLookAndFeel");
            addSkinItem(darkMenu, skinGroup, "Black Atlas", "org.jvnet.substance.skin.SubstanceRavenLookAndFeel");
            addSkinItem(darkMenu, skinGroup, "Red Marble", "org.jvnet.substance.skin.SubstanceMagmaLookAndFeel");
            addSkinItem(darkMenu, skinGroup, "Deep Blue", "org.jvnet.substance.skin.SubstanceChallengerDeepLookAndFeel");
            addSkinItem(darkMenu, skinGroup, "Deep Green", "org.jvnet.substance.skin.SubstanceEmeraldDuskLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Light Gray", "org.jvnet.substance.skin.SubstanceBusinessLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Light Blue Steel", "org.jvnet.substance.skin.SubstanceBusinessBlueSteelLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Creme", "org.jvnet.substance.skin.SubstanceCremeLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Coffee", "org.jvnet.substance.skin.SubstanceCremeCoffeeLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Sahara", "org.jvnet.substance.skin.SubstanceSaharaLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Moderate", "org.jvnet.substance.skin.SubstanceModerateLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Sliver", "org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Gray", "org.jvnet.substance.skin.SubstanceNebulaLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Bricks", "org.jvnet.substance.skin.SubstanceNebulaBrickWallLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Fall", "org.jvnet.substance.skin.SubstanceAutumnLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Light Silver", "org.jvnet.substance.skin.SubstanceMistSilverLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Office 2007", "org.jvnet.substance.skin.SubstanceOfficeBlue2007LookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Mac Quaqua", "org.jvnet.substance.skin.SubstanceMistAquaLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Mac Liquid", "com.birosoft.liquid.LiquidLookAndFeel");
            lightMenu.addSeparator();
            addSkinItem(lightMenu, skinGroup, "Plastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Plastic 3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Plastic XP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
            addSkinItem(lightMenu, skinGroup, "Vista", "com.jgoodies.looks.windows.WindowsLookAndFeel");
            viewMenu.add(skinsMenu);
            viewMenu.addSeparator();
            // Full size starts disabled here; setSelectedFile enables it when a file is selected.
            viewMenu.add(getFullSizeItem());

            // viewMenu.add(Action) builds a menu item from the shared refresh action, and the
            // item's text and F5 shortcut are then set on it.
            JMenuItem refreshItem = viewMenu.add((Action) actions.get("Refresh"));
            refreshItem.setText("Refresh");
            refreshItem.setMnemonic(KeyEvent.VK_F5);
            // F5 also works through the content panel's window-wide key binding, which uses the
            // same action.
            refreshItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            viewMenu.add(refreshItem);
        }
        return viewMenu;
    }

    private JMenu getKeywordsMenu() {
        if (keywordsMenu == null) {
            keywordsMenu = new JMenu();
            keywordsMenu.setText("Keywords");
            keywordsMenu.add(getFindInFilesItem());
            keywordsMenu.add(getFindInDbItem());
            keywordsMenu.add(getManageKeywordsItem());
            // Built inline without a field, unlike the other Keywords menu items.
            JMenuItem translateItem = new JMenuItem("Translate Folder");
            translateItem.addActionListener(new OpenDialogAction(this));
            keywordsMenu.add(translateItem);
        }
        return keywordsMenu;
    }

    private JMenuItem getFindInFilesItem() {
        if (findInFilesItem == null) {
            findInFilesItem = new JMenuItem();
            findInFilesItem.setText("Find in files");
            findInFilesItem.addActionListener(new ShowDialogListener(this));
        }
        return findInFilesItem;
    }

    private JMenuItem getFindInDbItem() {
        if (findInDbItem == null) {
            findInDbItem = new JMenuItem();
            findInDbItem.setText("Find in DB");
            findInDbItem.addActionListener(new LazyDialogShowAction(this));
        }
        return findInDbItem;
    }

    private JMenuItem getManageKeywordsItem() {
        if (manageKeywordsItem == null) {
            manageKeywordsItem = new JMenuItem();
            manageKeywordsItem.setText("Manage");
            manageKeywordsItem.addActionListener(new ToggleActionListener(this));
        }
        return manageKeywordsItem;
    }

    private JMenu getUploadMenu() {
        if (uploadMenu == null) {
            uploadMenu = new JMenu();
            uploadMenu.setText("Upload");
            uploadMenu.add(getSelectedUploadItem());
            // Upload holds the two upload entries plus statistics and agencies, whose windows come
            // from the static getters below.
            uploadMenu.add(getFolderUploadItem());
            uploadMenu.add(getStatisticsItem());
            uploadMenu.add(getAgenciesItem());
        }
        return uploadMenu;
    }

    private JMenuItem getSelectedUploadItem() {
        if (selectedUploadItem == null) {
            selectedUploadItem = new JMenuItem();
            selectedUploadItem.setText("Selected Images");
            selectedUploadItem.addActionListener(new ConditionalShowListener(this));
        }
        return selectedUploadItem;
    }

    private JMenuItem getFolderUploadItem() {
        if (folderUploadItem == null) {
            folderUploadItem = new JMenuItem();
            folderUploadItem.setText("Folder");
            folderUploadItem.addActionListener(new OtherWindowToggleListener(this));
        }
        return folderUploadItem;
    }

    private JMenuItem getStatisticsItem() {
        if (statisticsItem == null) {
            statisticsItem = new JMenuItem();
            statisticsItem.setText("Statistics");
            statisticsItem.addActionListener(new StatisticsListener(this));
        }
        return statisticsItem;
    }

    private JMenu getToolsMenu() {
        if (toolsMenu == null) {
            toolsMenu = new JMenu("Tools");
            // The Tools items are built inline and each gets a listener bound to this frame.
            JMenuItem switchDbItem = new JMenuItem("Switch DB");
            switchDbItem.addActionListener(new ChangeDatabaseLocationListener(this));
            toolsMenu.add(switchDbItem);
            JMenuItem maintenanceItem = new JMenuItem("DB Maintenance");
            maintenanceItem.addActionListener(new DatabaseMaintenanceListener(this));
            toolsMenu.add(maintenanceItem);
            JMenuItem preferencesItem = new JMenuItem("Preferences");
            preferencesItem.addActionListener(new ShowWindowAction(this));
            toolsMenu.add(preferencesItem);
        }
        return toolsMenu;
    }

    private JMenu getHelpMenu() {
        if (helpMenu == null) {
            helpMenu = new JMenu();
            helpMenu.setText("Help");
            helpMenu.add(getQuickStartItem());
            helpMenu.add(getUpdatesItem());
            // Contact, request and share entries are built inline between the updates and About
            // items.
            JMenuItem contactItem = new JMenuItem("Contact Support");
            contactItem.addActionListener(new SupportLinkListener(this));
            helpMenu.add(contactItem);
            JMenuItem requestItem = new JMenuItem("Request Better Service From Agency");
            requestItem.addActionListener(new EnhanceSupportMailAction(this));
            helpMenu.add(requestItem);
            JMenuItem tellFriendItem = new JMenuItem("Tell A Friend");
            tellFriendItem.addActionListener(new ShareByMailAction(this));
            helpMenu.add(tellFriendItem);
            JMenuItem logItem = new JMenuItem("Open log");
            logItem.addActionListener(new OpenLogListener(this));
            helpMenu.add(logItem);
            helpMenu.add(getAboutItem());
        }
        return helpMenu;
    }

    private JMenuItem getQuickStartItem() {
        if (quickStartItem == null) {
            quickStartItem = new JMenuItem();
            quickStartItem.setText("Quick Start Guide");
            quickStartItem.addActionListener(new QuickStartGuideListener(this));
        }
        return quickStartItem;
    }

    private JMenuItem getUpdatesItem() {
        if (updatesItem == null) {
            updatesItem = new JMenuItem();
            updatesItem.setText("Software Updates");
            updatesItem.addActionListener(new UpdateCheckActionListener(this));
        }
        return updatesItem;
    }

    private JMenuItem getAboutItem() {
        if (aboutItem == null) {
            aboutItem = new JMenuItem();
            aboutItem.setText("About");
            aboutItem.addActionListener(new AboutActionListener(this));
        }
        return aboutItem;
    }

    private JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel();
            // The label font is fixed here, and its text comes only from setStatus.
            statusLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        }

        return statusLabel;
    }

    /**
     * Private; other classes change the status line through the static updateStatus.
     */
    private void setStatus(String aText) {
        getStatusLabel().setText(aText);
    }


    public final ImageFile getSelectedFile () {
        // May be null while nothing is selected.
        return selectedFile;
    }


    public final KeywordIndexer getKeywordIndexer() {
        // Built once on first use and bound to this frame; setSelectedFile, canSwitchFile and the
        // save prompt all use this one instance.
        if (keywordIndexer == null) {
            keywordIndexer = new KeywordIndexer(this);
        }
        return keywordIndexer;
    }


    public final void refreshMetadata() {
        // Unlike setSelectedFile, this rebuilds the metadata table for the current file without a
        // save prompt and does nothing when no file is selected.
        if (selectedFile == null) {
            return;
        }

        // Change the file:
        metadataController = null;
        getMetadataController().setFiles(selectedFile);
    }

    public final FileListPanel newManageMetadataWindow() {
        // A new window is returned on every call; nothing is cached.
        return new FileListPanel(this);
    }

    static void setSelectedDir(MainFrame frame, TreeNodeItem dir) {
        try {
            // The busy indicator is shown before the change and always hidden in the finally
            // block.
            DialogUtils.showBusy(frame);
            // The vertical scroll is reset to the top before the new folder's model is installed.
            frame.getFileListScroll().getVerticalScrollBar().setValue(0);
            frame.getFileList().setModel(new FileListModel(dir));
        } catch (Exception e) {
            // Any failure is only logged. If the FileListModel constructor throws, the list keeps
            // its previous model.
            log.error("Unhandled exception in setSelectedDir(" + dir + ")", e);
        } finally {
            DialogUtils.hideBusy(frame);
        }
    }

    static MainFrame getFrame(MainFrame frame) {
        return frame;
    }

    /**
     * Saves the window state and preferences, then exits
     *
     * @param confirm ask the user first, unless disabled in preferences
     */
    static void exitApplication(MainFrame frame, boolean confirm) {
        // The prompt appears only when confirm is true and the stored "Exit.Confirm" setting
        // allows it.
        if (confirm) {
            String sConfirm = DbProperties.get("Exit.Confirm");
            // A missing setting means ask; otherwise Boolean.parseBoolean gives true only for
            // "true" in any case.
            boolean askUser = sConfirm == null ? true : Boolean.parseBoolean(sConfirm);
            if (askUser) {
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                panel.add(new JLabel("Do you want to exit?"));
                panel.add(Box.createVerticalStrut(5));
                JCheckBox neverAskBox = new JCheckBox("Never ask me again");
                panel.add(neverAskBox);
                int answer = JOptionPane.showConfirmDialog(frame, panel, "Confirm exit", JOptionPane.YES_NO_OPTION);
                // The checkbox is saved whatever the answer, so ticking "Never ask me again" and
                // pressing No still turns off later prompts.
                DbProperties.set("Exit.Confirm", Boolean.toString(!neverAskBox.isSelected()));
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }
        // Lets the indexer deal with pending edits to the selected file; exit stops if the user
        // cancels.
        if (!frame.canSwitchFile()) {
            // Returning here leaves the application running and saves no preferences.
            return;
        }
        // With nothing selected, empty strings are stored for the last file and folder paths
        // instead of null.
        String filePath = frame.selectedFile == null ? "" : frame.selectedFile.getPath();
        String dirPath = frame.getSelectedDirPath() == null ? "" : frame.getSelectedDirPath();
        DbProperties.set("LastSelectedFilePath", filePath);
        DbProperties.set("LastSelectedDirPath", dirPath);
        // The current window size is stored under the same keys the constructor reads at startup.
        DbProperties.set("JMainFrame.mainWindow.width", Integer.toString(frame.getSize().width));
        DbProperties.set("JMainFrame.mainWindow.height", Integer.toString(frame.getSize().height));
        // Each divider is stored under the key its getter reads, so the layout comes back the same
        // at the next start.
        DbProperties.set("JMainFrame.horizSplitPane1.dividerLocation",
                Integer.toString(frame.getTopSplit().getDividerLocation()));
        DbProperties.set("JMainFrame.horizSplitPane2.dividerLocation",
                Integer.toString(frame.getBrowserSplit().getDividerLocation()));
        DbProperties.set("JMainFrame.vertSplitPane1.dividerLocation",
                Integer.toString(frame.getOuterSplit().getDividerLocation()));
        DbProperties.set("JMainFrame.vertSplitPane2.dividerLocation",
                Integer.toString(frame.getMetaSplit().getDividerLocation()));
        // "true" means the names view, matching how getNamesItem and getThumbnailsItem read this
        // key.
        DbProperties.set("JMainFrame.mainMenu.View.FileList", frame.viewMode() == 0 ? "true" : "false");
        // Preferences are saved before the shared database connection is closed and DBConnector is
        // shut down.
        DbProperties.save();
        DBConnector.getSharedConnection().closeConnection();
        DBConnector.shutdown();
        log.info("Application exited");
        // Ends the JVM; nothing after this runs.
        System.exit(0);
    }

    static StockAgencyDialog getStockAgencyDialog(MainFrame frame) {
        // Built on first use and kept in the frame, so every call returns the same agency dialog.
        if (frame.stockAgencyDialog == null) {
            frame.stockAgencyDialog = new StockAgencyDialog(frame);
        }
        return frame.stockAgencyDialog;
    }

    static StatisticsFrame getStatisticsFrame(MainFrame frame) {
        // Built on first use and kept in the frame, so every call returns the same statistics
        // window.
        if (frame.statisticsFrame == null) {
            frame.statisticsFrame = new StatisticsFrame(frame);
        }
        return frame.statisticsFrame;
    }

    static UploadDialog getUploadDialog(MainFrame frame) {
        // Built on first use and kept in the frame, so every call returns the same upload dialog.
        if (frame.uploadDialog == null) {
            frame.uploadDialog = new UploadDialog(frame);
        }
        return frame.uploadDialog;
    }

    static FolderUploadDialog getFolderUploadDialog(MainFrame frame) {
        // Built on first use and kept in the frame, so every call returns the same folder upload
        // dialog.
        if (frame.folderUploadDialog == null) {
            frame.folderUploadDialog = new FolderUploadDialog(frame);
        }
        return frame.folderUploadDialog;
    }

    static PreferencesDialog getPreferencesDialog(MainFrame frame) {
        // Built on first use and kept in the frame, so every call returns the same preferences
        // dialog.
        if (frame.preferencesDialog == null) {
            frame.preferencesDialog = new PreferencesDialog(frame);
        }
        return frame.preferencesDialog;
    }

    /**
     * Checks whether the comma separated keywords contain the keyword, ignoring case
     */
    static boolean containsKeyword(MainFrame frame, String keyword, String keywords) {
        // Splits the text with the same parser the keyword counter uses. A null result gives
        // false, and a parsed list of "sea" and "SKY" matches the keyword "sky".
        List list = ImageFile.parseKeywords(keywords);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (keyword.equalsIgnoreCase((String) list.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static ProStockFileChooser getFolderDialog(MainFrame frame) {
        if (frame.folderDialog == null) {
            // The chooser starts at the folder shown when it is first created; later calls reuse
            // it, whatever folder is shown by then.
            frame.folderDialog = new ProStockFileChooser(frame.getSelectedDirPath());
        }
        return frame.folderDialog;
    }

    static void updateStatus(MainFrame frame, String text) {
        // Static wrapper around the private setStatus for callers that hold only a frame
        // reference.
        frame.setStatus(text);
    }

}
