package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Search dialog built as four cards: 1 parameters, 2 file listing, 3 indexing progress, 4 results.
 * It also receives the listing and indexing callbacks that drive cards 2 and 3.
 */
public class FileSearchDialog extends JDialog implements com.dalrivex.indexing.FileIndexingListener, FileSelectionHandler {


	/** number of the card currently shown */
	private int currentCard = -1;

	private JPanel mainPanel = null;
	private JPanel bottomPanel = null;
	private JPanel buttonPanel = null;
	JButton searchButton = null;
	private JButton newSearchButton = null;
	private JButton cancelButton = null;
	
	protected JPanel paramsPanel = null;
	private JLabel searchInLabel = null;
	private JCheckBox titleCheckBox = null;
	private JCheckBox descriptionCheckBox = null;
	private JCheckBox keywordsCheckBox = null;
	private JTextField keywordField = null;
	private JTextField folderField = null;
	private JButton browseButton = null;
	private JLabel folderLabel = null;
	private JLabel keywordLabel = null;
	JFileChooser fileChooser = null;
	private JCheckBox subfoldersCheckBox = null;
	private JLabel statusLabel = null;
	private JPanel filesPanel = null;
	private JPanel cardPanel = null;
	private JPanel progressPanel = null;
	private JPanel resultsPanel = null;
	private JLabel currentDirLabel = null;
	private JLabel currentFileLabel = null;
	private CardLayout cardLayout = null;
	private JProgressBar progressBar = null;
	
	/** set when the user cancels the search */
	boolean cancelled = false;
	
	/** background thread reference */
	Thread searchThread = null;
	
	/** Results list, populated by search results */
	KeywordList resultsList = null;
	
	private JLabel progressLabel = null;

	private static org.apache.log4j.Logger logger = null;
	
	/** initial size, restored when the parameters panel is shown */
	private Dimension initialSize = null;
	
	/**
	 * creates the dialog for the given owner frame
	 */
	public FileSearchDialog(Frame tool) {
		super(tool);
		initialize();
		
		// The logger is static and set by the first instance. It must exist before
		// setVisible(true), because resetSearch reaches showPanel, which logs through it.
		if (logger == null) logger = Logger.getLogger(FileSearchDialog.class);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	protected void initialize() {
        
		this.setTitle("Search in files");
		// The size is fixed here and recorded in initialSize below. Card 1 restores it after the
		// results card may have been resized.
		this.setSize(new java.awt.Dimension(428,254));
		this.setResizable(false);
		this.setContentPane(getMainPanel());
		
		/** center this window on the main application frame */
		this.setLocationRelativeTo(this.getOwner());
		
		/** record the initial size of this dialog */
		initialSize = this.getSize();
	}

	/**
	 * returns the owning main window
	 * 
	 * @return MainFrame
	 */
	protected final MainFrame getMainWindow() {
		// The owner must be a MainFrame, otherwise this cast throws ClassCastException.
		return (MainFrame)getOwner();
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
			mainPanel.add(getBottomPanel(), java.awt.BorderLayout.SOUTH);
			mainPanel.add(getCardPanel(), java.awt.BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * This method initializes bottomPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBottomPanel() {
		if (bottomPanel == null) {
			bottomPanel = new JPanel();
			bottomPanel.setLayout(new BorderLayout());
			bottomPanel.add(getButtonPanel(), java.awt.BorderLayout.CENTER);
			
			statusLabel = new JLabel(); 
			statusLabel.setFont(new java.awt.Font("Dialog",java.awt.Font.PLAIN,12));
			statusLabel.setPreferredSize(new java.awt.Dimension(400,16));
			statusLabel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.DARK_GRAY, Color.GRAY));
			bottomPanel.add(statusLabel, java.awt.BorderLayout.SOUTH);
		}
		return bottomPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			// The wide horizontal gap keeps Search and Cancel well apart in the centred row.
			flowLayout.setHgap(70);
			flowLayout.setVgap(3);
			flowLayout.setAlignment(java.awt.FlowLayout.CENTER);
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getSearchButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new CancelActionListener2(this));
		}
		return cancelButton;
	}

	/**
	 * This method initializes cardPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCardPanel() {
		if (cardPanel == null) {
			cardPanel = new JPanel();
			cardLayout = new CardLayout();
			cardPanel.setLayout(cardLayout);
			// Cards are registered under each panel's own name, and showPanel looks them up by
			// that name. Each panel must keep a distinct name.
			cardPanel.add(getParamsPanel(), getParamsPanel().getName());
			cardPanel.add(getFilesPanel(), getFilesPanel().getName());
			cardPanel.add(getProgressPanel(), getProgressPanel().getName());
			cardPanel.add(getResultsPanel(), getResultsPanel().getName());
			// CardLayout shows the first added card, the parameters panel, so the counter starts
			// at 1 to match.
			currentCard = 1;
		}
		return cardPanel;
	}

	/**
	 * shows the card with the given number
	 * 
	 * @return int number of the previously shown card
	 */
	private int showPanel(int card) { 
		// Valid card numbers are 1 to 4. The previous number is returned so the caller can go
		// back.
		int prevCard = currentCard;
		String panelName = null;
		switch (card) {
			case 1:
				panelName = getParamsPanel().getName();
				
				/* restore initial size */
				this.setSize(initialSize);
				this.setResizable(false);
				break;
			case 2:
				panelName = getFilesPanel().getName();
				break;
			case 3:
				panelName = getProgressPanel().getName();
				break;
			case 4:
				panelName = getResultsPanel().getName();
				// The results list wraps horizontally, so a resizable window lets the user see
				// more results at once.
				this.setResizable(true);
				break;	
		};
		currentCard = card;
		if (logger.isDebugEnabled()) logger.debug("showPanel( " + card + ") requests to show panel [" + panelName + "]");
		// Shows the card by the name looked up above.
		cardLayout.show(getCardPanel(), panelName);
		
		/* return previous panel */
		return prevCard;
	}

	/**
	 * This method initializes filesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFilesPanel() {
		if (filesPanel == null) {
			JLabel selectingLabel = new JLabel();
			selectingLabel.setBounds(new java.awt.Rectangle(8,5,400,16));
			selectingLabel.setText("Selecting files in folder");
			JLabel addingLabel = new JLabel();
			addingLabel.setText("Adding file");
			addingLabel.setBounds(new java.awt.Rectangle(8,55,400,16));
			currentFileLabel = new JLabel();
			currentFileLabel.setBounds(new Rectangle(8, 70, 400, 16));
			currentDirLabel = new JLabel();
			currentDirLabel.setBounds(new Rectangle(8, 30, 400, 16));
			filesPanel = new JPanel();
			filesPanel.setName("filesSelectionPanel");
			filesPanel.setPreferredSize(new java.awt.Dimension(422,200));
			// With no layout manager, each label is placed only by the bounds set above.
			filesPanel.setLayout(null);
			filesPanel.add(selectingLabel, null);
			filesPanel.add(currentDirLabel, null);
			filesPanel.add(currentFileLabel, null);
			filesPanel.add(addingLabel, null);
		}
		return filesPanel;
	}
	
	/**
	 * This method initializes progressPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new JPanel();
			progressPanel.setName("progressPanel");
			// Absolute layout: the label and bar are placed by their own bounds.
			progressPanel.setLayout(null);
			progressPanel.add(getProgressLabel(), null);
			progressPanel.add(getProgressBar(), null);
		}
		return progressPanel;
	}
	
	/**
	 * This method initializes progressLabel	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getProgressLabel() {
		if (progressLabel == null) {
			progressLabel = new JLabel();
			progressLabel.setBounds(new Rectangle(5, 25, 400, 25));
		}
		return progressLabel;
	}

	/**
	 * This method initializes progressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new java.awt.Dimension(400,25));
			// The maximum is set per run in setFileCount.
			progressBar.setMinimum(0);
			progressBar.setBounds(new Rectangle(5, 60, 400, 25));
		}
		return progressBar;
	}

	/**
	 * This method initializes resultsPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getResultsPanel() {
		if (resultsPanel == null) {
			resultsPanel = new JPanel();
			resultsPanel.setLayout(new BorderLayout());
			resultsPanel.setName("resultsPanel");
			resultsPanel.setPreferredSize(new java.awt.Dimension(422,200));
			JScrollPane resultsScrollPane = new JScrollPane();
			resultsScrollPane.setViewportView(getResultsList());
			resultsPanel.add(resultsScrollPane, java.awt.BorderLayout.CENTER);
		}
		return resultsPanel;
	}

	/**
	 * This method initializes resultsList	
	 * 	
	 * @return javax.swing.JList	
	 */
	private KeywordList getResultsList() {
		if (resultsList == null) {
			resultsList = new KeywordList();
			resultsList.addListSelectionListener(new KeywordSelectionListener2(this));
			resultsList.setAlignmentX(0.5F);
			resultsList.setDoubleBuffered(true);
			resultsList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			// With HORIZONTAL_WRAP and a visible row count of -1, items fill rows as wide as the
			// viewport allows.
			resultsList.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
			resultsList.setVisibleRowCount(-1);
		}
		return resultsList;
	}

	/**
	 * sets 'status bar' content
	 * @param String message
	 */
	protected final void setStatus(final String message) {
		// statusLabel is created in getBottomPanel, so this works only after initialize has run.
		DialogUtils.onEventThread(new Runnable() { public void run() { statusLabel.setText(message); } });
	}

	/**
	 * This method initializes searchButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSearchButton() {
		if (searchButton == null) {
			searchButton = new JButton();
			searchButton.setText("Search");
			searchButton.addActionListener(new StartSearchAction(this));
		}
		return searchButton;
	}

	/**
	 * resets logic when New Search button is clicked
	 * 
	 */
	protected final void resetSearch() {
		
		/* show Search button */
		getSearchButton().setVisible(true);
		
		/* create button if necessary */
		if (newSearchButton == null) {
			// The button is created once, and then only its visibility changes.
			newSearchButton = new JButton();
			newSearchButton.setVisible(false);
			newSearchButton.setText("New Search");
			newSearchButton.addActionListener(new NewSearchListener(this));
			getButtonPanel().add(newSearchButton, 1);
		}
		
		/* hide button */
		newSearchButton.setVisible(false);
		
		/* change panels */
		showPanel(1);
		
		/* reset status */
		setStatus("");
		// Called on show and after an empty query. It always lands on card 1 with a cleared
		// status.
		this.repaint();
		
	}
	
	/** 
	 * validates the input and returns the selected search fields
	 * 
	 * @return List selected fields, or null if the input is invalid
	 */
	protected List getSearchFields() {
	
		File paramsFile = null;
		
		/*  validate fields */
		String pathStr = getFolderField().getText();
		// The folder field is not editable, so its text comes only from the saved property or from
		// Browse.
		if ((pathStr == null) || (pathStr.length() == 0))
		{
			JOptionPane.showMessageDialog(this, "Can not start the search: no root folder selected.\nPlease select the search root folder", "No root folder", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		paramsFile = new File(pathStr);
		// isDirectory is false both for a missing path and for a regular file.
		if ((paramsFile == null) || (!paramsFile.isDirectory()))
		{
			JOptionPane.showMessageDialog(this, pathStr + " is not a valid files folder.\nPlease select a valid root folder", "Invalid root folder", JOptionPane.ERROR_MESSAGE);
			return null;
		}
			
		/* keywords */
		String keywordsStr = getKeywordField().getText();
		// Only an empty string is refused; a string of spaces passes.
		if ((keywordsStr == null) || (keywordsStr.length() == 0))
		{
			JOptionPane.showMessageDialog(this, "No search string\nPlease provide a keyword or multiple keywords to search for", "Empty search string", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		/* create list of fields to search */
		List selectedFileds = null; 
		// Field codes are 1 title, 2 description and 3 keywords, added in that order. For example,
		// title plus keywords gives [1, 3].
		if (getTitleCheckBox().isSelected())
		{
			/* create list lazily */
			if (selectedFileds == null) selectedFileds = new ArrayList();
			selectedFileds.add(new Integer(1));
		}
		if (getDescriptionCheckBox().isSelected())
		{
			/* create list lazily */
			if (selectedFileds == null) selectedFileds = new ArrayList();
			selectedFileds.add(new Integer(2));
		}
		if (getKeywordsCheckBox().isSelected())
		{
			/* create list lazily */
			if (selectedFileds == null) selectedFileds = new ArrayList();
			selectedFileds.add(new Integer(3));
		}
		// The list is still null only when no box is ticked.
		if (selectedFileds == null) 
		{
			JOptionPane.showMessageDialog(this, "No fields were selected\nPlease select at least one search field", "No fileds to search", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		return selectedFileds;
	}
	
	/**
	 * indexes and searches specified files
	 * @param List files
	 */
	protected void indexAndSearch(List selectedFields) {
	
		/* search root folder */
		File dir = new File(this.getFolderField().getText());
		
		/* create list of all image files */
		DialogUtils.onEventThread(new Runnable() { public void run() { showPanel(2); } }); /*show selecting folder panel */
		// Card 2 is shown while listing. This dialog is the listener, so onFileVisited and
		// translateFile update its labels.
		setStatus("Creating list of JPEG files...");
		/* do the listing */
		List files = com.dalrivex.indexing.ImageFile.scanFolder(dir, null, this.getSubfoldersCheckBox().isSelected(), this); 
		
		/* make sure every image is indexed */
		DialogUtils.onEventThread(new Runnable() { public void run() { showPanel(3); } }); /* change the panel */
		// Card 3 shows indexing progress. cancelled is checked only after indexFiles returns, so a
		// cancel during indexing skips the query.
		setStatus("Indexing selected JPEG files...");
		((MainFrame)getOwner()).getKeywordIndexer();
		
		/* index files */
		com.dalrivex.database.KeywordIndexer.indexFiles(files, this);
		
		/* check for cancel setting */
		if (this.cancelled) return;
		
		/* run query */
		runQuery(selectedFields);
	}
	
	/**
	 * runs search query
	 * @param List selected search fields
	 */
	protected final void runQuery(List selectedFields) {
		
		setStatus("Running query...");
		((MainFrame)getOwner()).getKeywordIndexer(); 
		// The keyword text is passed as typed, together with the field codes from getSearchFields.
		final List filteredList = com.dalrivex.database.KeywordIndexer.searchFiles(this.getKeywordField().getText(), selectedFields);
		
		/* check for cancel setting */
		if (this.cancelled) return;
		
		// Only null counts as no result. An empty list goes to the results card and reports 0
		// files.
		if (filteredList == null) 
		{
			if (logger.isDebugEnabled()) logger.debug("No files found");
			setStatus("No files found");
			DialogUtils.onEventThread(new Runnable() { public void run() {
			JOptionPane.showMessageDialog(FileSearchDialog.this, "No files found", "No files found", JOptionPane.INFORMATION_MESSAGE);
			// Returns to the parameters card so the user can search again.
			resetSearch();
			} });
			return;
		}
		
		/* indicate to the usert the number of found files */
		if (logger.isDebugEnabled()) logger.debug(filteredList.size() + " file(s) with the search keywords were found");
		// Every result must be an ImageFile, or this debug loop throws ClassCastException.
		if (logger.isDebugEnabled()) { 
			for (int i=0; i<filteredList.size(); i++) {
				logger.debug("Found file: " + ((com.dalrivex.indexing.ImageFile)filteredList.get(i)).getPath());
			}
		}
		
		/* add result list to the model */
		DialogUtils.onEventThread(new Runnable() { public void run() {
		getResultsList().setModel(new com.dalrivex.database.FileListModel(filteredList));
		
		/* user can select items at this point */
		showPanel(4);
		newSearchButton.setVisible(true);
		} });
		// A count of 1 gives "Results: 1 file found"; a count of 3 gives "Results: 3 files found".
		setStatus("Results: " + filteredList.size() + (filteredList.size() == 1 ? " file" : " files") + " found");
		
	}
	
	
	/**
	 * @return the search string
	 */
	final String getQuery() {
		return getKeywordField().getText();
	}

	/**
	 * @return the selected search fields, or null if the input is invalid
	 */
	final List getFilter() {
		return getSearchFields();
	}

	/**
	 * runs the search for the given string in the given fields, as the Search button does
	 */
	final void search(String query, List fields) {
		getKeywordField().setText(query);
		if (fields == null) return;
		this.cancelled = false;
		getSearchButton().setVisible(false);
		this.searchThread = new SearchThread(new StartSearchAction(this), fields);
		this.searchThread.start();
	}

	@Override
	public void setVisible(boolean show) {
		// Each time the dialog is shown it starts on the parameters card. Hiding leaves the state
		// as it is.
		if (show) {
			
			/* reset */
			resetSearch();
		}
		super.setVisible(show);
	}
	
	// callback methods
	
	/**
	 * This method is called when a new directory is being selected
	 * @param directory
	 */
	public final void onFileVisited(final java.io.File directory) {
		if (logger.isDebugEnabled()) logger.debug("Selecting directory: " + directory.getPath());
		// Clears the file label until translateFile reports the first file in this folder.
		DialogUtils.onEventThread(new Runnable() { public void run() {
		currentDirLabel.setText(directory.getPath());
		currentFileLabel.setText("looking for JPEG files...");
		} });
	}
	
	/**
	 * This method is called when listFiles is about to examine number of files  
	 * @param maximum files to be examined
	 */
	public final void onProgress(int max) {
		
	}
	
	/**
	 * This method is called every time a new file get added to the file list
	 * @param file
	 */
	public final void translateFile(final java.io.File file) {
		if (logger.isDebugEnabled()) logger.debug("File: " + file.getName());
		DialogUtils.onEventThread(new Runnable() { public void run() { currentFileLabel.setText(file.getName()); } });
	}

	/**
	 * This method is called by the indexer before a file gets indexed;
	 * shows the progress to the user.
	 * param file 
	 * param counter
	 * return boolean always true
	 */
	public final boolean beforeFileIndexing(File file, int counter) {
		
		/* Show something to the user */
		if (logger.isDebugEnabled()) logger.debug("beforeFileIndexing( " + file.getName() + ",  " + counter +")");
		// counter is zero-based, and integer division truncates. With counter 4 and a maximum of
		// 10 this shows 50%. setFileCount must first set a nonzero maximum, otherwise this
		// throws ArithmeticException.
		final String text = "Indexing file " + file.getName() + " (" + ((counter+1)*100)/this.getProgressBar().getMaximum() + "%)";
		DialogUtils.onEventThread(new Runnable() { public void run() { getProgressLabel().setText(text); } });
		return true;
	}

	/**
	 * This method is invoked by indexer after each file has been indexed.
	 * param file
	 * param counter
	 * return boolean always true
	 */
	public final boolean afterFileIndexing(File file, final int counter) {
		// Show something to the user
		if (logger.isDebugEnabled()) logger.debug("afterFileIndexing( " + file.getName() + ",  " + counter +")");
		DialogUtils.onEventThread(new Runnable() { public void run() { getProgressBar().setValue(counter); } });
	    // The status is one-based: counter 0 of 10 reads "Indexing file 1 out of 10".
	    setStatus("Indexing file " + (counter +1) + " out of " + this.getProgressBar().getMaximum());
	    
	    // Always returns true.
	    return true;
	}

	/**
	 * This method returns true if the user has cancelled the search
	 */
	public final boolean isIndexingCancelled() {
		return this.cancelled;
	}
	
	/**
	 * This method is called at the beginnning of the indexing procedure
	 * @param totalFilesToProcess
	 */
	public final void setFileCount(final int totalFilesToProcess) {
		if (logger.isDebugEnabled()) logger.debug("indexing started with " + totalFilesToProcess + " files");
		// Must run before the per-file callbacks, since the percentage divides by this maximum.
		DialogUtils.onEventThread(new Runnable() { public void run() {
		getProgressBar().setMaximum(totalFilesToProcess);
		getProgressBar().setValue(0);
		} });
	}

	
	
	/**
	 * This method initializes paramsPanel - the search parameters panel	
	 */
	protected JPanel getParamsPanel() {
		if (paramsPanel == null) {
			keywordLabel = new JLabel();
			keywordLabel.setBounds(new Rectangle(10, 94, 400, 20));
			keywordLabel.setText("Enter search string");
			keywordLabel.setFont(new Font("Dialog", java.awt.Font.BOLD, 10));
			keywordLabel.setPreferredSize(new java.awt.Dimension(172,20));
			folderLabel = new JLabel();
			folderLabel.setText("Select the root search folder");
			folderLabel.setSize(new java.awt.Dimension(183,20));
			folderLabel.setPreferredSize(new java.awt.Dimension(172,20));
			folderLabel.setLocation(new java.awt.Point(122,4));
			searchInLabel = new JLabel();
			searchInLabel.setPreferredSize(new java.awt.Dimension(62,20));
			searchInLabel.setLocation(new java.awt.Point(7,4));
			searchInLabel.setSize(new java.awt.Dimension(62,20));
			searchInLabel.setText("Search in");
			paramsPanel = new JPanel();
			paramsPanel.setName("paramsPanel");
			// Absolute layout: every child below relies on the bounds or location and size set for
			// it.
			paramsPanel.setLayout(null);
			paramsPanel.add(searchInLabel, null);
			paramsPanel.add(getTitleCheckBox(), null);
			paramsPanel.add(getDescriptionCheckBox(), null);
			paramsPanel.add(getKeywordsCheckBox(), null);
			paramsPanel.add(getKeywordField(), null);
			paramsPanel.add(getFolderField(), null);
			paramsPanel.add(getBrowseButton(), null);
			paramsPanel.add(folderLabel, null);
			paramsPanel.add(keywordLabel, null);
			paramsPanel.add(getSubfoldersCheckBox(), null);
		}
		return paramsPanel;
	}
	
	/**
	 * This method initializes titleCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	protected final JCheckBox getTitleCheckBox() {
		if (titleCheckBox == null) {
			titleCheckBox = new JCheckBox();
			titleCheckBox.setBounds(new java.awt.Rectangle(8,26,73,21));
			titleCheckBox.setText("Title");
		}
		return titleCheckBox;
	}
	
	/**
	 * This method initializes descriptionCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	protected final JCheckBox getDescriptionCheckBox() {
		if (descriptionCheckBox == null) {
			descriptionCheckBox = new JCheckBox();
			descriptionCheckBox.setText("Description");
			descriptionCheckBox.setLocation(new java.awt.Point(8,46));
			descriptionCheckBox.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			descriptionCheckBox.setSize(new java.awt.Dimension(119,24));
		}
		return descriptionCheckBox;
	}
	
	/**
	 * This method initializes keywordsCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	protected final JCheckBox getKeywordsCheckBox() {
		if (keywordsCheckBox == null) {
			keywordsCheckBox = new JCheckBox();
			keywordsCheckBox.setText("Keywords");
			keywordsCheckBox.setLocation(new java.awt.Point(8,66));
			keywordsCheckBox.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			// Preselected, so a default search has at least field 3 and passes validation.
			keywordsCheckBox.setSelected(true);
			keywordsCheckBox.setSize(new java.awt.Dimension(119,24));
		}
		return keywordsCheckBox;
	}
	
	/**
	 * This method initializes keywordField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	protected final JTextField getKeywordField() {
		if (keywordField == null) {
			keywordField = new JTextField();
			keywordField.setBounds(new Rectangle(9, 122, 404, 32));
			keywordField.setPreferredSize(new java.awt.Dimension(274,20));
		}
		return keywordField;
	}

	/**
	 * This method initializes folderField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	final JTextField getFolderField() {
		if (folderField == null) {
			folderField = new JTextField();
			// The preferred width does not matter here; the null layout uses the size set below.
			folderField.setPreferredSize(new java.awt.Dimension(0,20));
			folderField.setLocation(new java.awt.Point(127,25));
			folderField.setSize(new java.awt.Dimension(178,26));
			folderField.setFont(new java.awt.Font("Dialog",java.awt.Font.PLAIN,10));
			// Read only, so the path can only be changed through Browse.
			folderField.setEditable(false);
			
			/* check if dir is alwayss saved */
			String dir = com.dalrivex.database.DbProperties.get("JSearchFileDlg.FindInFiles.Folder");
			if (dir != null) 
				folderField.setText(dir);
		}
		return folderField;
	}
 
	/**
	 * This method initializes browseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new JButton();
			browseButton.setText("Browse...");
			browseButton.setSize(new java.awt.Dimension(99,26));
			browseButton.setPreferredSize(new java.awt.Dimension(99,26));
			browseButton.setLocation(new Point(312,26));
			browseButton.addActionListener(new BrowseFolderAction(this));
		}
		return browseButton;
	}
	
	/**
	 * This method initializes subfoldersCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getSubfoldersCheckBox() {
		if (this.subfoldersCheckBox == null) {
			this.subfoldersCheckBox = new JCheckBox();
			this.subfoldersCheckBox.setBounds(new Rectangle(125, 67, 211, 24));
			this.subfoldersCheckBox.setText("Also search in subfolders");
			this.subfoldersCheckBox.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
			// On by default. Its state is read when listFiles runs.
			this.subfoldersCheckBox.setSelected(true);
		}
		return this.subfoldersCheckBox;
	}
	
}
