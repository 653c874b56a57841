package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;
import com.dalrivex.db.FileListModel;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.AppResources;
import com.dalrivex.icons.Language;

/**
 * Frame for editing the keyword set, title and description applied to a list of images. Every
 * component is built lazily by its getter and placed with absolute bounds, so each getter returns
 * the same instance on every call.
 */
public class ManageMetadataFrame extends JFrame {

	private JPanel contentPanel = null;

	private JTextField suggestInputField = null;

	private JLabel suggestHintLabel = null;

	private JButton suggestButton = null;

	private JScrollPane suggestedScrollPane = null;

	private JList suggestedList = null;

	private JLabel addHintLabel = null;

	private JTextField addKeywordField = null;

	private JButton addButton = null;

	private JScrollPane selectedScrollPane = null;

	private JList selectedList = null;

	private JButton addAllButton = null;

	private JButton addSelectedButton = null;

	private JButton removeSelectedButton = null;

	private JButton removeAllButton = null;

	private JScrollPane imagesScrollPane = null;

	private JButton addFilesButton = null;

	private JButton removeFilesButton = null;

	private JButton removeSuggestedButton = null;

	/**
	 * List with image files
	 */
	FileList imageList = null;
	
	private JButton applyButton = null;

	private JButton closeButton = null;

	private JButton moveUpButton = null;

	private JButton moveDownButton = null;

	/**
	 * Reference to Main App instance.
	 */
	private MainWindow mainWindow = null;

	String inputLanguage = null;

	/**
	 * Logger to use.
	 */
	static Logger logger = null;
	
    /**
     * Language code label to process events.
     * We attach popup listener to this control.
     */
    private JLabel languageLabel = null;
    
    /**
     * Object that processes/shows popup with the list of the supported languages.
     */
    private KeywordsPopupMenu languageListener = null;
      
	/**
	 * File chooser of the directory, for adding images or a keywords file, created on first use.
	 */
	ImageFileChooser fileChooser = null;
	
	/**
	 * Directory to display keywords for.
	 */
	String directory = null;
	
	private JCheckBox titleCheckBox = null;

	private JCheckBox descriptionCheckBox = null;

	private JTextField titleField = null;

	private JTextField descriptionField = null;

	/**
	 * This method initializes 
	 * 
	 */
    public ManageMetadataFrame(MainWindow mainWindow) {
        super();

        // Must be assigned before initialize(), which centres the frame on mainWindow. The
        // language popup is likewise created before initialize() because getLanguageLabel()
        // attaches it to the label.
        this.mainWindow = mainWindow;
        
        // Create a logger for a component
        if (logger == null) {
            // The logger is static and shared by all instances. The listener classes call
            // ManageMetadataFrame.logger directly, so it must exist before any of them runs.
            logger = Logger.getLogger(ManageMetadataFrame.class);
        }      
        
        // Create popup menu to display supported langugages list
        languageListener = new KeywordsPopupMenu(this, "Input Language");
        
        // Init GUI component
        initialize();      
    }

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(new Dimension(550, 626));
		// Fixes the preferred size so that pack() in openForDirectory() and loadMetadata() keeps
		// the frame at 550x626. The content panel uses a null layout and cannot size itself.
		this.setPreferredSize(this.getSize());
		this.setResizable(false);
		this.setName("ManageKeywordsFrame");
		this.setIconImage(new ImageIcon(AppResources.iconDir + "application_icon.gif").getImage());
		this.setTitle("Manage Metadata");
		// Building the content panel here creates every component through its getter.
		this.setContentPane(getContentPanel());
        
		// Position this component in the center of the parent window
		this.setLocationRelativeTo(mainWindow);        
	}

	/**
	 * Opens this dialog for a directory with an empty list of images.
	 * 
	 * @param path Directory to suggest keywords for
	 */
	public final void openForDirectory(String path) {
        
        // Remember folder name
        this.directory = path;
        this.fileChooser = null;
         
        // By default the image list is empty
        this.getImageList().setModel(new FileListModel());
        
        // pack() runs only after the model is replaced, so the frame is shown with its new
        // content.
        this.pack();
        this.setVisible(true);
	}
    
	/**
	 * Opens this dialog in order to show editable list of keywords.
	 * Load the list of defined keywords.
	 * 
	 * @param f File to load list of the keywords and modify
	 */
	public final void loadMetadata(ImageFile f) {
                
        // Remember the directory
        this.directory = f.getDirectory();
        this.fileChooser = null;
        
        // Set single file as a list model
        this.getImageList().setModel(new FileListModel(f));
        
        // Only the keyword list and the text fields are reset here. A failure anywhere in the
        // block is logged and reported, and the dialog is still opened below.
        try {
            
            // Extract current metadata
            String title = f.getTitle();
            String description = f.getDescription();
            String keywords = f.getKeywords();

            // The title, description and keywords are read before clearMetadata(). Swapping these
            // steps would load empty values into the dialog.
            f.clearMetadata();
            
            // Set keywords list
            List keywordsList = ImageFile.splitKeywords(keywords);
            // The cast holds because getSelectedList() always builds its list on a
            // DefaultListModel.
            DefaultListModel model = (DefaultListModel)getSelectedList().getModel();
            model.removeAllElements();
            // When splitKeywords returns null, the selected list is left empty.
            if (keywordsList != null) {
                for (int i = 0; i < keywordsList.size(); i++) {
                    model.addElement(keywordsList.get(i));
                }
            }

            // Set title and description
            getTitleField().setText(title == null ? "" : title);
            // A null title or description becomes an empty field rather than the text "null".
            getDescriptionField().setText(description == null ? "" : description);
            
        } catch (Exception e) {
            String message = "Can not retrieve list of defined keywords from file [" + f.getPath() + "]";
            logger.error(message, e);
            DialogUtil.showError(this, message);
        }
        
        this.pack();
        this.setVisible(true);        
    }	
	
	/**
	 * Panel contains all components forming user interface.
	 * 
	 * @return The content panel of the dialog
	 */
	private JPanel getContentPanel() {

		// Built only once. Later calls return the same panel.
		if(contentPanel == null) {
			
	        // Create hint labels
	        addHintLabel = new JLabel();
	        addHintLabel.setBounds(new Rectangle(277, 2, 260, 16));
	        addHintLabel.setText("Insert a keyword / keyphrase");
	        suggestHintLabel = new JLabel();
	        suggestHintLabel.setBounds(new Rectangle(10, 2, 260, 16));
	        suggestHintLabel.setText("Enter a keyphrase to start with");
	        
			contentPanel = new JPanel();
			// With a null layout nothing is positioned automatically. Every child needs its own
			// setBounds, which each getter supplies.
			contentPanel.setLayout(null);

			contentPanel.add(getSuggestInputField(), null);
			contentPanel.add(suggestHintLabel, null);
			contentPanel.add(getSuggestButton(), null);
			contentPanel.add(getSuggestedScrollPane(), null);
			contentPanel.add(addHintLabel, null);
			contentPanel.add(getAddKeywordField(), null);
			contentPanel.add(getAddButton(), null);
			contentPanel.add(getSelectedScrollPane(), null);
			contentPanel.add(getAddAllButton(), null);
			contentPanel.add(getAddSelectedButton(), null);
			contentPanel.add(getRemoveSelectedButton(), null);
			contentPanel.add(getRemoveAllButton(), null);
			contentPanel.add(getRemoveSuggestedButton(), null);
			contentPanel.add(getApplyButton(), null);
			contentPanel.add(getCloseButton(), null);
			contentPanel.add(getMoveUpButton(), null);
			contentPanel.add(getMoveDownButton(), null);
            contentPanel.add(getImagesScrollPane(), null);
            contentPanel.add(getAddFilesButton(), null);
            contentPanel.add(getRemoveFilesButton(), null);
            // Reads the input language preference once, when the label is first created.
            contentPanel.add(getLanguageLabel(), null);
            contentPanel.add(getTitleCheckBox(), null);
            contentPanel.add(getDescriptionCheckBox(), null);
            contentPanel.add(getTitleField(), null);
            contentPanel.add(getDescriptionField(), null);
		}
		return contentPanel;
	}

	/**
	 * 
	 * @return The text field to enter a keyphrase in order to 
	 * suggest keywords
	 */
	final JTextField getSuggestInputField() {
		if (suggestInputField == null) {
			suggestInputField = new JTextField();
			suggestInputField.setBounds(new Rectangle(10, 23, 120, 22));
			suggestInputField.setText("");
			suggestInputField.addMouseListener(new TextPopupListener(suggestInputField));
			suggestInputField.setToolTipText("<html><body>Type in a keyword/keyphrase and press 'Suggest' button.<br>More keywords refine your results</body></html>");
			// Releasing Enter in this field runs the same action as the Suggest button.
			suggestInputField.addKeyListener(new SuggestEnterKeyListener(this));
		}
		return suggestInputField;
	}

	/**
	 * 
	 * @return The button to perform suggesting keywords based on the currently entered
	 * keyphrase  
	 */
	final JButton getSuggestButton() {
		if (suggestButton == null) {
			suggestButton = new JButton();
			suggestButton.setBounds(new Rectangle(135, 22, 88, 25));
			suggestButton.setText("Suggest!");
			suggestButton.setToolTipText("Press to generate macthing keywords");
			suggestButton.addActionListener(new SuggestKeywordsListener(this));			
		}
		return suggestButton;
	}

	/**
	 * 
	 * @return The scroll pane containing the list of suggested keywords
	 */
	private JScrollPane getSuggestedScrollPane() {
		if (suggestedScrollPane == null) {
			suggestedScrollPane = new JScrollPane();
			suggestedScrollPane.setBounds(new Rectangle(10, 50, 215, 297));
			suggestedScrollPane.setViewportView(getSuggestedList());
            JLabel sl = new JLabel("Suggested keywords");
            sl.setToolTipText("Click here to order the suggested keywords alphabetically. Duplicate keywords will be removed!");
            // Clicking the header resorts this list and removes duplicate keywords.
            sl.addMouseListener(new ResortListener(this, getSuggestedList()));
			suggestedScrollPane.setColumnHeaderView(sl);
		}
		return suggestedScrollPane;
	}

	/**
	 * Init listener and return suggestions list component.
	 * 
	 * @return Initalized suggestions listbox
	 */
	final JList getSuggestedList() {		
		if (suggestedList == null) {
			DefaultListModel sugestModel = new DefaultListModel();
			// The data listener sits on the model, so it reacts to every insert and remove,
			// whichever button caused it.
			sugestModel.addListDataListener(new ListChangeListener(this));
			suggestedList = new JList(sugestModel);
			suggestedList.addListSelectionListener(new SelectionChangeListener(this));
			suggestedList.addMouseListener(new KeywordListPopupHandler(this, suggestedList));			
		}
		return suggestedList;
	}

	/**
	 * @return The text field to contain manually entered keyword
	 */
	final JTextField getAddKeywordField() {
		if (addKeywordField == null) {
			addKeywordField = new JTextField();
			addKeywordField.setBounds(new Rectangle(277, 23, 120, 22));
			addKeywordField.setText("");
			addKeywordField.addMouseListener(new TextPopupListener(addKeywordField));
			addKeywordField.setToolTipText("Type in a keyword/keyphrase to be added directly to your set of keywords");
			addKeywordField.addKeyListener(new EnterKeyListener(this));
		}
		return addKeywordField;
	}

	/**
	 * 
	 * @return The button to add content of the text field directly to the selected keywords
	 */
	final JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setBounds(new Rectangle(402, 22, 88, 25));
			addButton.setText("Add");
			addButton.setToolTipText("Add a keyword/keyphrase directly to the set of keywords");
			addButton.addActionListener(new AddKeywordListener(this));			
		}
		return addButton;
	}

	
	/**
	 * Helper method to prevent adding duplicates to the set of selected keywords
	 * 
	 * @param value Keyword to check
	 * @param list Global list of keywords
	 * @return <true> if keyword already is in the list of selected, <false> otherwise
	 */
	static boolean containsKeyword(String value, DefaultListModel list) {
		// The comparison ignores case: "Sunset" matches "sunset". An empty list gives false. value
		// must be non-null, and every element must be a String or the cast fails.
		boolean res = false;

		for(Enumeration enum_ = list.elements(); enum_.hasMoreElements();) {
			String keyword = (String)enum_.nextElement();
			if(value.equalsIgnoreCase(keyword)) {
				res = true;
				break;
			}
		}

		return res;
	}

	/**
	 * 
	 * @return The scroll pane containing the list of selected keywords 
	 */
	final JScrollPane getSelectedScrollPane() {
		if(selectedScrollPane == null) {
			selectedScrollPane = new JScrollPane();
			selectedScrollPane.setBounds(new Rectangle(277, 50, 215, 297));
			selectedScrollPane.setViewportView(getSelectedList());
            JLabel sl = new JLabel("Selected keywords");
            sl.setToolTipText("Click here to order the selected keywords alphabetically");
            sl.addMouseListener(new ResortListener(this, getSelectedList()));
			selectedScrollPane.setColumnHeaderView(sl);
		}
		return selectedScrollPane;
	}

	/**
	 * 
	 * @return The list of selected keywords
	 */
	final JList getSelectedList() {
		if (selectedList == null) {
			DefaultListModel keywordModel = new DefaultListModel();
			// Keeps other state in step with changes to the selected keywords model.
			keywordModel.addListDataListener(new ListSyncListener(this));
			selectedList = new JList(keywordModel);			
			selectedList.addListSelectionListener(new ListSelectionSyncListener(this));			
			selectedList.addMouseListener(new KeywordListPopupHandler(this, selectedList));
		}
		return selectedList;
	}

	/**
	 * 
	 * @return The button to merge all suggested keywords into the list of currently selected
	 */
	final JButton getAddAllButton() {
		if(addAllButton == null) {
			addAllButton = new JButton(new ImageIcon(AppResources.iconDir + "right2_arrow.gif"));
			// The button is sized to its icon, so a different image file changes its bounds.
			addAllButton.setBounds(new Rectangle(235, 125, addAllButton.getIcon().getIconWidth(), addAllButton.getIcon().getIconHeight()));
			addAllButton.setToolTipText("Add all generated keywords to the selected set");
			// Starts disabled. updateButtonsState() enables it once the suggested list has
			// entries.
			addAllButton.setEnabled(false);
			addAllButton.addActionListener(new MergeListsListener(this));
		}
		return addAllButton;
	}

	/**
	 * 
	 * @return The button to add the selected suggested keywords to the selected set
	 */
	final JButton getAddSelectedButton() {
		if(addSelectedButton == null) {
			addSelectedButton = new JButton(new ImageIcon(AppResources.iconDir + "right1_arrow.gif"));
			addSelectedButton.setBounds(new Rectangle(235, 90, addSelectedButton.getIcon().getIconWidth(), addSelectedButton.getIcon().getIconHeight()));
			addSelectedButton.setToolTipText("Add selected generated keywords to the selected set");
			addSelectedButton.setEnabled(false);
			addSelectedButton.addActionListener(new AddSelectedSuggestedListener(this));
		}
		return addSelectedButton;
	}

	/**
	 * 
	 * @return The button to remove keyword selected in the list of selected keywords
	 */
	final JButton getRemoveSelectedButton() {
		if(removeSelectedButton == null) {
			removeSelectedButton = new JButton(new ImageIcon(AppResources.iconDir + "left1_arrow.gif"));
			removeSelectedButton.setBounds(new Rectangle(235, 180, removeSelectedButton.getIcon().getIconWidth(), removeSelectedButton.getIcon().getIconHeight()));
			removeSelectedButton.setToolTipText("Remove selected keyword from the set of selected keywords");
			removeSelectedButton.setEnabled(false);
			removeSelectedButton.addActionListener(new RemoveSelectedKeywordsListener(this));
		}
		return removeSelectedButton;
	}

	/**
	 * The button to remove all keywords from the set of the currently selected 
	 * 
	 * @return Remove all keywords button.
	 */
	final JButton getRemoveAllButton() {
		if(removeAllButton == null) {
			removeAllButton = new JButton(new ImageIcon(AppResources.iconDir + "left2_arrow.gif"));
			removeAllButton.setBounds(new Rectangle(235, 215, removeAllButton.getIcon().getIconWidth(), removeAllButton.getIcon().getIconHeight()));
			removeAllButton.setToolTipText("Remove all keywords from the selected set");
			removeAllButton.setEnabled(false);
			removeAllButton.addActionListener(new RemoveAllKeywordsListener(this));
		}
		return removeAllButton;
	}

	/**
	 * Remove selected keyword from the suggested list listener.
	 *  
	 * @return remove suggested keyword button
	 */
	final JButton getRemoveSuggestedButton() {
		if (removeSuggestedButton == null) {
			removeSuggestedButton = new JButton(new ImageIcon(AppResources.iconDir + "remove_keywords.gif"));
			removeSuggestedButton.setBounds(new Rectangle(235, 290, removeSuggestedButton.getIcon().getIconWidth(), removeSuggestedButton.getIcon().getIconHeight()));
			removeSuggestedButton.setToolTipText("Remove selected items from the list of the generated keywords");
			removeSuggestedButton.setEnabled(false);
			removeSuggestedButton.addActionListener(new RemoveSuggestedListener(this));			
		}
		return removeSuggestedButton;
	}

	/**
	 * @return The list of images to apply metadata to
	 */
	final FileList getImageList() {
		if (imageList == null) {
			imageList = new FileList();
            // Horizontal wrap with one visible row lays the images out in a single horizontal
            // strip. This matches the always-on horizontal scrollbar and the absent vertical one
            // set in getImagesScrollPane().
            imageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            imageList.setVisibleRowCount(1);
            imageList.getSelectionModel().addListSelectionListener(new KeywordSelectionListener(this));
            imageList.addMouseListener(new ImageListMouseListener(this));
		}

		return imageList;
	}

	/**
	 * 
	 * @return The scroll pane containing the list of images that we can apply keywords to.
	 */
	private JScrollPane getImagesScrollPane() {
		if (imagesScrollPane == null) {
			imagesScrollPane = new JScrollPane();
			imagesScrollPane.setBounds(new Rectangle(10, 396, 483, 155));
			imagesScrollPane.setViewportView(getImageList());
            JLabel sl = new JLabel("Images to apply the selected keywords set, title and description");
			imagesScrollPane.setColumnHeaderView(sl);
			imagesScrollPane.setToolTipText("Select images to apply your metadata selection");
			imagesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			// Vertical scrolling is never offered, so the single-row strip scrolls sideways only.
			imagesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		return imagesScrollPane;
	}

	/**
	 * @return The new button to add file to the list of the selected files.
	 */
	private JButton getAddFilesButton() {
		if (addFilesButton == null) {
			addFilesButton = new JButton(new ImageIcon(AppResources.iconDir + "add_images.gif"));
			addFilesButton.setToolTipText("Add more files to apply your keywords set");
			addFilesButton.setBounds(new Rectangle(502, 421, 32, 32));
			addFilesButton.addActionListener(new AddFilesListener(this));
		}
		return addFilesButton;
	}

	/**
	 * @return The button to remove selected file(s) from the list of files to set metadata to.
	 */
	final JButton getRemoveFilesButton() {
		if (removeFilesButton == null) {
			removeFilesButton = new JButton(new ImageIcon(AppResources.iconDir + "remove_images.gif"));
			removeFilesButton.setBounds(new Rectangle(502, 481, 32, 32));
			removeFilesButton.setToolTipText("Remove selected files from the list");
            removeFilesButton.setEnabled(false);
			removeFilesButton.addActionListener(new RemoveSelectedListener(this));
		}
		return removeFilesButton;
	}

	/**
	 * 
	 * @return The button to close this window.
	 */
	final JButton getCloseButton() {
		if(closeButton == null) {
			closeButton = new JButton("Close");
			closeButton.setBounds(new Rectangle(343, 558, 76, 26));
			closeButton.setToolTipText("Close this window");
			closeButton.addActionListener(new CloseDialogListener(this));
		}
		return closeButton;
	}

	/**
	 * 
	 * @return The button to apply currently selected keywords to the selected images.
	 */
	final JButton getApplyButton() {
		if(applyButton == null) {
			applyButton = new JButton("Apply");
			applyButton.setBounds(new Rectangle(153, 558, 79, 26));
			applyButton.setToolTipText("Apply the keywords set to the selected files");
			applyButton.setEnabled(false);
            applyButton.addActionListener(new ApplyMetadataListener(this));
		}
		return applyButton;
	}

	/**
	 * The button to move selected keywords up the list.
	 * 
	 * @return Move up keyword button.
	 */
	final JButton getMoveUpButton() {
		if(moveUpButton == null) {
			moveUpButton = new JButton(new ImageIcon(AppResources.iconDir + "up_arrow.gif"));
			moveUpButton.setBounds(new Rectangle(502, 101, moveUpButton.getIcon().getIconWidth(), moveUpButton.getIcon().getIconHeight()));
			moveUpButton.setToolTipText("Move the selected keyword one row up");
			moveUpButton.setEnabled(false);
			moveUpButton.addActionListener(new MoveUpListener(this));			
		}
		return moveUpButton;
	}

	/**
	 * 
	 * @return The button to move the selected keywords one row down
	 */
	final JButton getMoveDownButton() {
		if(moveDownButton == null) {
			moveDownButton = new JButton(new ImageIcon(AppResources.iconDir + "down_arrow.gif"));
			moveDownButton.setBounds(new Rectangle(502, 176, moveDownButton.getIcon().getIconWidth(), moveDownButton.getIcon().getIconHeight()));
			moveDownButton.setToolTipText("Move the selected keyword one row down");
			moveDownButton.setEnabled(false);
			moveDownButton.addActionListener(new MoveDownListener(this));			
		}
        return moveDownButton;
	}
    
	/**
	 * @return The language code of a selected language.
	 */
	final JLabel getLanguageLabel() {
		if (languageLabel == null) {
	        String languageCode;
	        // When no input language is stored, the label falls back to English.
	        String inputLanguage = DbProperties.get("Keywords.InputLanguage");
	        if (inputLanguage != null) {
	            Language kwLang = Language.findByName(inputLanguage);
	            languageCode = kwLang.getCode().toUpperCase();
	        } else {
	            Language enLang = Language.findByName("English");
	            languageCode = enLang.getCode().toUpperCase();
	        }

			// Shows the upper-case language code in a 22x22 box. A click opens the language popup
			// created in the constructor.
			languageLabel = new JLabel(languageCode, JLabel.CENTER);
			languageLabel.setBounds(new Rectangle(240, 23, 22, 22));
			languageLabel.setToolTipText("Select Input Language");
			// The border takes the look-and-feel label colour so it matches the code text.
			languageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("Label.foreground")));
			languageLabel.addMouseListener(languageListener);
		}
		return languageLabel;
	}

	/**
	 * @return The checkBox with title.
	 */
	final JCheckBox getTitleCheckBox() {
		if (titleCheckBox == null) {
			titleCheckBox = new JCheckBox();
			titleCheckBox.setBounds(new Rectangle(10, 351, 115, 18));
			titleCheckBox.setToolTipText("Title to be applied to all selected images");
			// Checked by default.
			titleCheckBox.setSelected(true);
			titleCheckBox.setText("Title");
		}
		return titleCheckBox;
	}

	/**
	 * @return The checkBox with description.
	 */
	final JCheckBox getDescriptionCheckBox() {
		if (descriptionCheckBox == null) {
			descriptionCheckBox = new JCheckBox();
			descriptionCheckBox.setBounds(new Rectangle(10, 373, 115, 18));
			descriptionCheckBox.setToolTipText("Description to be applied to all selected images");
			// Checked by default.
			descriptionCheckBox.setSelected(true);
			descriptionCheckBox.setText("Description");
		}
		return descriptionCheckBox;
	}

	/**
	 * @return The textField with a specified title.
	 */
	final JTextField getTitleField() {
		if (titleField == null) {
			titleField = new JTextField();
			titleField.setBounds(new Rectangle(126, 351, 366, 18));
			titleField.setEditable(true);
			titleField.addMouseListener(new TextPopupListener(titleField));
		}
		return titleField;
	}

	/**
	 * @return The textField with a specified description.
	 */
	final JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setBounds(new Rectangle(126, 373, 366, 18));
			descriptionField.setEditable(true);
			descriptionField.addMouseListener(new TextPopupListener(descriptionField));
		}
		return descriptionField;
	}

	/**
	 * @return The mainWindow
	 */
	public final MainWindow getMainWindow() {
		return mainWindow;
	}

	/**
	 * @return The file chooser of the current directory, created on first use.
	 */
	ImageFileChooser getFileChooser() {
		if (fileChooser == null) {
			// Created with the directory that is current at the first call. Later openForDirectory
			// or loadMetadata calls discard this instance so the next call creates a new one.
			fileChooser = new ImageFileChooser(directory);
		}
		return fileChooser;
	}

	/**
	 * Moves every keyword of the first list to the second, skipping those already there.
	 */
	void mergeLists(JList from, JList to) {
		DefaultListModel fromModel = (DefaultListModel) from.getModel();
		DefaultListModel toModel = (DefaultListModel) to.getModel();
		for (int i = 0; i < fromModel.getSize(); i++) {
			String keyword = (String) fromModel.getElementAt(i);
			if (!containsKeyword(keyword, toModel)) {
				toModel.addElement(keyword);
			}
		}
		fromModel.removeAllElements();
	}

	/**
	 * Enables or disables buttons according to the current state of the lists.
	 */
	void updateButtonsState() {
		// getSelectedIndex() is -1 when nothing is selected.
		boolean suggestedSelected = getSuggestedList().getSelectedIndex() != -1;
		getAddSelectedButton().setEnabled(suggestedSelected);
		getRemoveSuggestedButton().setEnabled(suggestedSelected);

		boolean keywordSelected = getSelectedList().getSelectedIndex() != -1;
		getRemoveSelectedButton().setEnabled(keywordSelected);
		// Move up needs a selection below the first row.
		getMoveUpButton().setEnabled(keywordSelected && getSelectedList().getSelectedIndex() > 0);
		// Move down needs a selection above the last row. With 5 keywords and row 4 selected it is
		// disabled.
		getMoveDownButton().setEnabled(keywordSelected && getSelectedList().getSelectedIndex() < getSelectedList().getModel().getSize() - 1);

		getAddAllButton().setEnabled(getSuggestedList().getModel().getSize() != 0);
		getRemoveAllButton().setEnabled(getSelectedList().getModel().getSize() != 0);
		// Apply needs at least one keyword and at least one image.
		getApplyButton().setEnabled(getSelectedList().getModel().getSize() != 0 && getImageList().getModel().getSize() > 0);
	}

	/**
	 * Shows the number of selected keywords in the list header,
	 * in red when it exceeds the configured maximum.
	 */
	void updateSelectedKeywordsCount() {
		String maxValue = DbProperties.get("Preferences.Keywords.Max");
		// Defaults to a maximum of 50 when the preference is unset. A stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		String max = maxValue == null ? "50" : maxValue;
		int size = getSelectedList().getModel().getSize();
		// At or under the maximum the count is plain. Above it, for example 51 with a maximum of
		// 50, it is shown in red. The header view cast relies on the JLabel set in
		// getSelectedScrollPane().
		String text = size <= Integer.parseInt(max)
				? "<html><body>Selected keywords: " + size + "</body></html>"
				: "<html><body>Selected keywords: <font color='red'>" + size + "</font></body></html>";
		((JLabel) getSelectedScrollPane().getColumnHeader().getView()).setText(text);
	}

	/**
	 * Enables the remove files button only when an image is selected.
	 */
	void updateRemoveFilesButton() {
		// The button is enabled whenever at least one image is selected.
		getRemoveFilesButton().setEnabled(getImageList().getSelectedIndex() != -1);
	}

	/**
	 * @return The selected keywords, or <null> if there are none
	 */
	List<String> getSelectedKeywords() {
		// Returns null rather than an empty list when there are no keywords, so callers must check
		// for null.
		List<String> keywords = null;
		for (int i = 0; i < getSelectedList().getModel().getSize(); i++) {
			if (keywords == null) {
				keywords = new ArrayList<>(getSelectedList().getModel().getSize());
			}
			keywords.add((String) getSelectedList().getModel().getElementAt(i));
		}
		return keywords;
	}
}
