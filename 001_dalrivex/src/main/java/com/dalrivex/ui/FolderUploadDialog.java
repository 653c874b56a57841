/*
 * Runs a wizard that picks a folder, then the target stock sites, then uploads the folder's images
 * on a separate thread, reporting progress in the status label and window title. The screens are
 * cards in one CardLayout panel. Panels and buttons are created lazily and cached in fields, and
 * each call to a create...Panel method also switches which toolbar buttons are visible. The dialog
 * serves as the callback target for the listener interfaces it implements, and those callbacks
 * only update the status and title. onFilesReceived stores the file total that onFileStart and
 * onMessage print. close hides the dialog and rewinds it to the first card.
 */
package com.dalrivex.ui;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.List;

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

import com.dalrivex.database.SiteTableModel;
import com.dalrivex.indexing.FileIndexingListener;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.site.FileAcceptor;
import com.dalrivex.site.UpdateListener;

public class FolderUploadDialog extends UploadFrame implements UpdateListener, FileAcceptor, FileIndexingListener, FileSelectionHandler
{
    private JPanel browsingPanel = null;
    private JPanel sitesPanel = null;
    private JTextField folderField = null;
    private JButton browseButton = null;
    JFileChooser fileChooser = null;
    private JPanel cardPanel = null;
    private CardLayout cardLayout = null;
    private JTable sitesTable = null;
    SiteTableModel siteModel = null;
    private JButton nextButton = null;
    private JButton backButton = null;
    private JScrollPane sitesScrollPane = null;
    
    /**
     * Shared by all instances and created on the first construction, so the logging callbacks rely
     * on a constructor having run.
     */
    static Logger logger = null;
    /**
     * Wizard step counter; close resets it to 0 together with showing the browsing card.
     */
    int step = 0;
    private javax.swing.JPanel contentPanel = null;
    private JPanel buttonPanel = null;

    private JLabel infoLabel = null;
    
    /**
     * Set by onFilesReceived and read by onFileStart and onMessage; it stays 0 until the first
     * batch of files arrives.
     */
    private int totalFiles = 0;
    
    private HashMap uploadMap = null;
    private Thread uploadThread = null;
    
    private JCheckBox subfoldersBox = null;

    /**
     * Create new FolderUploadDialog instance.
     * @param owner {@link MainFrame}
     */
    FolderUploadDialog(MainFrame owner)
    {
        super(owner);
        if(logger == null)
            logger = Logger.getLogger(FolderUploadDialog.class);
        initialize();
    }
    
    /** 
     * Get upload dialog window size.
     */
    @Override
    protected final Dimension getDialogSize()
    {
        return new Dimension(400, 160);
    }
    
    
    /**
     * This method initializes this Dialog
     */
    @Override
    protected final void initialize()
    {
        super.initialize();
        this.setResizable(true);
        this.setTitle("Upload all images from a folder to the selected stock sites");
        // The window's close box does not hide the dialog by itself; closing is left to the
        // DialogWindowListener added next.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new DialogWindowListener(this));
        setLocationRelativeTo(getController());
    }
    
    /**
     * Creates and initializes panel containing all
     * upload dialog components 
     * @return create and initialized panel containing cards, 
     * toolbar and status bar 
     */
    @Override
    protected final JPanel createContentPanel()
    {
        // Built only once; later calls return the same panel, so the base class can call this
        // method more than once without duplicating components.
        if(contentPanel == null)
        {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
            contentPanel.add(createCardPanel());
            contentPanel.add(Box.createVerticalStrut(2));
            contentPanel.add(createToolbar());
            contentPanel.add(Box.createVerticalStrut(2));
            contentPanel.add(createStatusBarPanel());
            contentPanel.add(Box.createVerticalStrut(2));
        }
        return contentPanel;
    }
    
    final JPanel createCardPanel()
    {
        if (cardPanel == null) 
        {
            cardPanel = new JPanel(getCardLayout());
            // Each panel is registered under its own name, which is the key later passed to
            // CardLayout.show. The repeated create calls return the cached panel but also rerun
            // its button-visibility settings.
            cardPanel.add(createBrowsingPanel(), createBrowsingPanel().getName());
            cardPanel.add(createSitesPanel(), createSitesPanel().getName());
            cardPanel.add(createMainPanel(), createMainPanel().getName());
        }
        return cardPanel;
    }
    
    final CardLayout getCardLayout() 
    {
        if (cardLayout == null) 
        {
            cardLayout = new CardLayout();
        }
        return cardLayout;
    }
    
    final JPanel createBrowsingPanel() 
    {
        if (browsingPanel == null) 
        {
            browsingPanel = new JPanel();
            browsingPanel.setName("browsingPanel");
            browsingPanel.setLayout(new BoxLayout(browsingPanel, BoxLayout.Y_AXIS));
            browsingPanel.add(Box.createVerticalStrut(2));
            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
            textPanel.add(Box.createHorizontalStrut(5));
            textPanel.add(new JLabel("Select a folder"));
            textPanel.add(Box.createHorizontalStrut(2));
            textPanel.add(getFolderField());
            textPanel.add(Box.createHorizontalStrut(2));
            if(browseButton == null)
            {
                this.browseButton = new JButton();
                this.browseButton.setText("Browse...");
                this.browseButton.addActionListener(new UploadDirAction(this));
            }
            textPanel.add(browseButton);
            textPanel.add(Box.createHorizontalStrut(5));
            browsingPanel.add(textPanel);
            browsingPanel.add(Box.createVerticalStrut(2));
            JPanel subfoldersPanel = new JPanel();
            subfoldersPanel.setLayout(new BoxLayout(subfoldersPanel, BoxLayout.X_AXIS));
            subfoldersPanel.add(Box.createHorizontalStrut(5));
            subfoldersPanel.add(getSubfoldersCheckBox());
            browsingPanel.add(subfoldersPanel);
            browsingPanel.add(Box.createVerticalGlue());
        }
        // Runs on every call, not just the first build, so calling this method also puts the
        // toolbar in browsing-step state: Upload, Back and Cancel are hidden, while Close and Next
        // are shown.
        getUploadButton().setVisible(false);
        getBackButton().setVisible(false);
        getCancelButton().setVisible(false);
        getCloseButton().setVisible(true);
        getNextButton().setVisible(true);
        return browsingPanel;
    }
    
    final JPanel createSitesPanel() 
    {
        if (sitesPanel == null) 
        {
            sitesPanel = new JPanel();
            sitesPanel.setName("sitesPanel");
            sitesPanel.setLayout(new BoxLayout(sitesPanel, BoxLayout.Y_AXIS));
            sitesPanel.add(Box.createVerticalStrut(2));
            sitesPanel.add(new JLabel("Select stock sites where images will be uploaded"));
            sitesPanel.add(getSitesScrollPane());
            sitesPanel.add(Box.createVerticalGlue());
        }
        // Sites-step state: the same as browsing, except Back is shown so the user can return to
        // the folder choice.
        getUploadButton().setVisible(false);
        getBackButton().setVisible(true);
        getCancelButton().setVisible(false);
        getCloseButton().setVisible(true);
        getNextButton().setVisible(true);
        return sitesPanel;
    }

    private JScrollPane getSitesScrollPane()
    {
        if(sitesScrollPane == null)
        {
            sitesScrollPane = new JScrollPane();
            sitesScrollPane.setViewportView(getSitesTable());
        }
        return sitesScrollPane;
    }

    /**
     * Creates and initializes dialog buttons panel
     * 
     * @return Dialog button panel
     */
    @Override
    protected final JPanel createToolbar()
    {
        // The buttons are laid out left to right as Back, Upload, Cancel, Close and Next, with
        // glue between them. The initial visibility matches the browsing step.
        if(buttonPanel == null)
        {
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
     * Creates the table listing the stock sites   
     *  
     * @return javax.swing.JTable    
     */
    final JTable getSitesTable()
    {
        if(sitesTable == null) 
        {
            // Column 0 is narrowed to a fresh check box's width. The preferred viewport height is
            // set to 150 pixels so several sites show without scrolling.
            sitesTable = new JTable(getSiteModel());
            JCheckBox box = new JCheckBox();
            sitesTable.getColumnModel().getColumn(0).setMaxWidth(box.getWidth());
            sitesTable.getColumnModel().getColumn(0).setWidth(box.getWidth());
            sitesTable.setPreferredScrollableViewportSize(new Dimension(20, 150));
        }
        return sitesTable;
    }

    final SiteTableModel getSiteModel()
    {
        if(siteModel == null)
            siteModel = new SiteTableModel();
        return siteModel;
    }
    
    final JTextField getFolderField()
    {
        if(folderField == null)
        {
            folderField = new JTextField();
            Dimension fieldSize = new Dimension(310, 22);
            folderField.setPreferredSize(fieldSize);
            folderField.setSize(fieldSize);
            folderField.setMaximumSize(fieldSize);
            folderField.setEditable(true);
            // Prefilled from the controller's selected directory, read only when the field is
            // first created; later directory changes in the main window do not update it.
            folderField.setText(getController().getSelectedDirPath());
        }
        return folderField;
    }
    
    /**
     * Return info label that displays status information in 
     * upload dialog
     * @return Status Label
     */
    @Override
    protected final JLabel getStatusLabel()
    {
        if(infoLabel == null) 
        {
            infoLabel = new JLabel();
        }
        return infoLabel;
    }
    protected final JButton getNextButton()
    {
        if(nextButton == null) 
        {
            nextButton = new JButton("Next>>");
            nextButton.addActionListener(new NextListener(this));
        }
        return nextButton;
    }

    protected final JButton getBackButton()
    {
        if(backButton == null)
        {
            backButton = new JButton("<<Back");
            backButton.addActionListener(new BackNavigationListener(this));
        }
        return backButton;
    }

    final JCheckBox getSubfoldersCheckBox()
    {
        if(subfoldersBox == null)
        {
            subfoldersBox = new JCheckBox();
            subfoldersBox.setText("Also include images from subfolders");
            subfoldersBox.setBounds(new Rectangle(106, 39, 258, 24));
        }
        return subfoldersBox;
    }
    
    /**
     * Close dialog window
     */
    @Override
    protected final void close()
    {
        this.setVisible(false);
        // Hides first, then resets the upload state, then rewinds to the browsing card. Calling
        // createBrowsingPanel here also restores the browsing-step buttons.
        this.resetUpload();
        getCardLayout().show(createCardPanel(), createBrowsingPanel().getName());
        step = 0;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            // The canceled flag is cleared only when the dialog is shown, so a cancel from a
            // previous run cannot stop the next one. The status text is reset on both show and
            // hide.
            canceled = false;
        }
        super.setVisible(visible);
        setStatus("Select root folder containing images to be uploaded");
    }

    public final void onFileVisited(File folder)
    {
        String text = "Looking for JPEG files in " + folder.getPath() + "...";
        if(logger.isTraceEnabled())
            logger.trace(text);
        setStatus(text);
    }

    public final void onProgress(int total)
    {
        // For example, total 37 gives "Found 37 JPG files".
        String message = "Found " + total + " JPG files";
        if(logger.isTraceEnabled())
            logger.trace(message);
        setStatus(message);
    }

    public final void translateFile(File file)
    {
        String message = "File: " + file.getName();
        if(logger.isTraceEnabled())
            logger.trace(message);
        setStatus(message);
    }
    
    @Override
    protected final void startUpload()
    {
        // Each start drops the previous uploadMap and creates a new named thread. The dialog is
        // passed as all three UploadTask arguments.
        uploadMap = null;
        uploadThread = new Thread(new UploadTask(this, this, this));
        uploadThread.setName("Folder-Upload-Thread");
        uploadThread.start();
    }

    public final boolean onFileStart(UploadItem item, int fileNumber)
    {
        this.currentFile = item;
        // fileNumber is zero-based. With fileNumber 0 and totalFiles 12, the status reads "(1 out
        // of 12)". If onFilesReceived has not run yet, the total shows as 0.
        setStatus("Uploading file " + item.getFile().getName() + " (" + (fileNumber + 1) + " out of " + totalFiles + ")...");
        getCurrentProgressBar().setToolTipText("Uploading " + item.getFile().getPath() + " ...");        
        return true;
    }
    
    public final boolean onFileEnd(UploadItem item, int status)
    {
        String message;
        // Status 1 means uploaded and 4 means uploaded and accepted. Status 3 means uploaded but
        // rejected, 2 means the upload failed, and 5 means the file is missing. Any other value is
        // shown raw in an error message. Both paths return true.
        switch(status)
        {
            case 1:
                message = "File " + item.getFile().getName() + " was successfully uploaded";
                break;
                
            case 4:
                message = "File " + item.getFile().getName() + " was successfully uploaded and acepted by the site";
                break;
                
            case 2:
                message = "ERROR! File " + item.getFile().getName() + ": upload failed";
                break;
                
            case 5:
                message = "ERROR! File " + item.getFile().getName() + " not found in the file system";
                break;
                
            case 3:
                message = "ERROR! File " + item.getFile().getName() + " was successfully uploaded, but was rejected by the site";
                break;
                
            default:
                message = "ERROR! File " + item.getFile().getName() + ": unexpected upload status [" + status + "]";
                break;
        }
        setStatus(message);
        return true;
    }

    public final boolean isCancelled()
    {
        // Reads the flag that setVisible(true) clears.
        return canceled;
    }
    
    public final void onFilesReceived(String site, List files)
    {
        // The noun is singular unless the size exceeds 1: 3 items give "(3 files)", 1 gives "(1
        // file)", and an empty list gives "(0 file)".
        setTitle("Uploading images to " + site + " (" + files.size() + 
                (files.size() > 1 ? " files)" : " file)"));
        for(int i = 0; i < files.size(); i++)
        {
            UploadItem item = (UploadItem)files.get(i);
            item.getFile().length();
        }
        // Stored for the per-file counter and the final summary.
        totalFiles = files.size();
        setStatus("Logging in to " + site + " ...");
    }

    public final void onError(String errorMessage)
    {
        // The given string is placed into the title text unchanged.
        setTitle("Uploading images to site " + errorMessage + " was canceled");
    }
    
    public final void onMessage(String message)
    {
        setTitle("Uploading images to site " + message + " was finished");
        // Uses the stored total: 5 gives "5 files were uploaded", while 1 or 0 gives "file".
        setStatus("" + totalFiles + (totalFiles > 1 ? " files" : " file") + " were uploaded");
    }

    /**
     * Ignores the value; the file total comes only from onFilesReceived.
     */
    public final void setFileCount(int value)
    {
    }

    public final boolean beforeFileIndexing(File file, int totalFilesByNow)
    {
        // Always returns true after showing the file name in the status.
        String message = "Indexing file " + file.getName();
        if(logger.isTraceEnabled())
            logger.trace(message);
        setStatus(message);
        return true;
    }

    public final boolean afterFileIndexing(File file, int totalFilesByNow)
    {
        // Changes no state.
        return true;
    }

    public final boolean isIndexingCancelled()
    {
        // Never cancels the indexing.
        return false;
    }

}
