/*
 * Window for editing image metadata: a suggested and a selected keyword list with arrow buttons
 * that move keywords between them, a field to add a keyword, title and description fields, and a
 * one-row list of images. Each component is created by its getter on first call, and
 * getContentPanel calls them all, so after construction every getter returns an existing
 * component. The package methods fileListChanged, listDataChanged and setSelectedFile end in
 * refreshState, which derives each button's enabled state from the current list selections and
 * sizes. The two show methods reset the image list and the file chooser before showing the window.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.FileListModel;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Language;
import com.dalrivex.util.Resources;

/**
 * "Manage Metadata" window (JKeywordsDlg in the logs): suggests keywords, adds keywords with
 * translation, arranges the suggested and selected keyword lists and applies the selected set,
 * title and description to a list of images. Components are built lazily by their getters and
 * placed with absolute bounds.
 */
public class FileListPanel extends JFrame {

	/**
	 * Created by the first constructed window and shared by the rest.
	 */
	static Logger log = null;

	/** Name of the language new keywords are typed in; set by the language menu. */
	String inputLanguage = null;

	/** List of the images to apply the metadata to. */
	KeywordList fileList = null;

	/** Directory the window was opened for. */
	private String directory = null;

	private MainFrame mainWindow = null;
	private LanguageMenuMouseListener languageListener = null;
	/**
	 * Set back to null by each show method so the next getFileChooser opens in the new directory.
	 */
	private JFileChooser fileChooser = null;

	private JPanel contentPanel = null;
	private JTextField suggestInputField = null;
	private JButton suggestButton = null;
	private JScrollPane suggestedScrollPane = null;
	private JList suggestedKeywordsList = null;
	private JTextField addKeywordField = null;
	private JButton addButton = null;
	private JScrollPane selectedScrollPane = null;
	private JList selectedKeywordsList = null;
	private JButton addAllButton = null;
	private JButton addSelectedButton = null;
	private JButton removeSelectedButton = null;
	private JButton removeAllButton = null;
	private JButton removeSuggestedButton = null;
	private JButton moveUpButton = null;
	private JButton moveDownButton = null;
	private JButton addFilesButton = null;
	private JButton removeFilesButton = null;
	private JButton applyButton = null;
	private JButton closeButton = null;
	private JLabel languageLabel = null;
	private JCheckBox titleCheckBox = null;
	private JCheckBox descriptionCheckBox = null;
	private JTextField titleField = null;
	private JTextField descriptionField = null;

	public FileListPanel(MainFrame mainWindow) {
		super();
		this.mainWindow = mainWindow;
		if (log == null) {
			log = Logger.getLogger(FileListPanel.class);
		}
		// Sets inputLanguage, so it must exist before the lists react to clicks.
		languageListener = new LanguageMenuMouseListener(this, "Input Language");
		// The absolute bounds below assume this size; the preferred size keeps pack() from
		// shrinking the window.
		this.setSize(new Dimension(550, 626));
		this.setPreferredSize(this.getSize());
		this.setResizable(false);
		this.setName("ManageKeywordsFrame");
		this.setIconImage(Resources.appIcon.getImage());
		this.setTitle("Manage Metadata");
		// Must come after languageListener is created: getLanguageLabel, called while building the
		// panel, registers it on the label, which would otherwise get no language listener.
		this.setContentPane(getContentPanel());
		this.setLocationRelativeTo(mainWindow);
	}

	/**
	 * Opens the window for a directory with an empty list of images.
	 */
	public final void showDirectoryKeywords(String path) {
		// Only the image list and chooser are reset; keywords, title and description stay from
		// earlier use.
		this.directory = path;
		fileChooser = null;
		getFileList().setModel(new FileListModel());
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Opens the window for one image, with its keywords, title and description loaded.
	 */
	public final void showFileKeywords(ImageFile f) {
		// Null when the image's parent is not a directory; the chooser is then built with a null
		// directory.
		this.directory = f.getDirectory();
		fileChooser = null;
		getFileList().setModel(new FileListModel(f));
		try {
			// All three values are read before the form is touched, so a failed read leaves the
			// previous keywords, title and description in place.
			String title = f.getTitle();
			String description = f.getDescription();
			// Split the same way as for writing, so a file holding "sea, sky" shows two rows.
			List keywords = ImageFile.parseKeywords(f.getKeywords());
			DefaultListModel model = (DefaultListModel) getSelectedKeywordsList().getModel();
			// Replaces the selected keywords only; the suggested list is left as is.
			model.removeAllElements();
			if (keywords != null) {
				for (int i = 0; i < keywords.size(); i++) {
					model.addElement(keywords.get(i));
				}
			}
			getTitleField().setText(title == null ? "" : title);
			getDescriptionField().setText(description == null ? "" : description);
		} catch (Exception e) {
			String message = "Can not retrieve list of defined keywords from file [" + f.getPath() + "]";
			log.error(message, e);
			DialogUtils.showError(this, message);
		}
		this.pack();
		this.setVisible(true);
	}

	private JPanel getContentPanel() {
		if (contentPanel == null) {
			JLabel addHintLabel = new JLabel("Insert a keyword / keyphrase");
			addHintLabel.setBounds(new Rectangle(277, 2, 260, 16));
			JLabel suggestHintLabel = new JLabel("Enter a keyphrase to start with");
			suggestHintLabel.setBounds(new Rectangle(10, 2, 260, 16));
			contentPanel = new JPanel();
			// No layout manager: every component is placed by the bounds its getter sets.
			contentPanel.setLayout(null);
			contentPanel.add(suggestHintLabel, null);
			contentPanel.add(getSuggestInputField(), null);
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
			contentPanel.add(getMoveUpButton(), null);
			contentPanel.add(getMoveDownButton(), null);
			contentPanel.add(getLanguageLabel(), null);
			contentPanel.add(getTitleCheckBox(), null);
			contentPanel.add(getDescriptionCheckBox(), null);
			contentPanel.add(getTitleField(), null);
			contentPanel.add(getDescriptionField(), null);
			// Horizontal wrap with one visible row makes the images scroll sideways, hence an
			// always-present horizontal bar and no vertical one.
			JScrollPane imagesScrollPane = new JScrollPane(getFileList());
			imagesScrollPane.setBounds(new Rectangle(10, 396, 483, 155));
			imagesScrollPane.setColumnHeaderView(new JLabel("Images to apply the selected keywords set, title and description"));
			imagesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			imagesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			contentPanel.add(imagesScrollPane, null);
			contentPanel.add(getAddFilesButton(), null);
			contentPanel.add(getRemoveFilesButton(), null);
			contentPanel.add(getApplyButton(), null);
			contentPanel.add(getCloseButton(), null);
		}
		return contentPanel;
	}

	/** @return the field with the keyphrase to suggest keywords for */
	final JTextField getSuggestInputField() {
		if (suggestInputField == null) {
			suggestInputField = new JTextField();
			suggestInputField.setBounds(new Rectangle(10, 23, 120, 22));
			suggestInputField.addMouseListener(new TextPopupMouseListener(suggestInputField));
			suggestInputField.setToolTipText("<html><body>Type in a keyword/keyphrase and press 'Suggest' button.<br>More keywords refine your results</body></html>");
		}
		return suggestInputField;
	}

	/** @return the Suggest button */
	final JButton getSuggestButton() {
		if (suggestButton == null) {
			suggestButton = new JButton("Suggest!");
			suggestButton.setBounds(new Rectangle(135, 22, 88, 25));
			suggestButton.setToolTipText("Press to generate matching keywords");
			suggestButton.addActionListener(new SuggestionActionListener(this));
		}
		return suggestButton;
	}

	private JScrollPane getSuggestedScrollPane() {
		if (suggestedScrollPane == null) {
			suggestedScrollPane = new JScrollPane(getSuggestedKeywordsList());
			suggestedScrollPane.setBounds(new Rectangle(10, 50, 215, 297));
			JLabel header = new JLabel("Suggested keywords");
			header.setToolTipText("Click here to order the suggested keywords alphabetically. Duplicate keywords will be removed!");
			header.addMouseListener(new ListSortToggleListener(this, getSuggestedKeywordsList()));
			suggestedScrollPane.setColumnHeaderView(header);
		}
		return suggestedScrollPane;
	}

	/** @return the list of suggested keywords */
	final JList getSuggestedKeywordsList() {
		if (suggestedKeywordsList == null) {
			DefaultListModel model = new DefaultListModel();
			// Changes to the suggested model and its selection both feed the button state.
			model.addListDataListener(new ListChangeListener(this));
			suggestedKeywordsList = new JList(model);
			suggestedKeywordsList.addListSelectionListener(new SelectionChangeListener(this));
			suggestedKeywordsList.addMouseListener(new KeywordListMouseListener(this, suggestedKeywordsList));
		}
		return suggestedKeywordsList;
	}

	/** @return the field with a keyword to add (translated from the input language) */
	final JTextField getAddKeywordField() {
		if (addKeywordField == null) {
			addKeywordField = new JTextField();
			addKeywordField.setBounds(new Rectangle(277, 23, 120, 22));
			addKeywordField.addMouseListener(new TextPopupMouseListener(addKeywordField));
			addKeywordField.setToolTipText("Type in a keyword/keyphrase to be added directly to your set of keywords");
			addKeywordField.addKeyListener(new EnterKeyListener(this));
		}
		return addKeywordField;
	}

	/** @return the Add button */
	final JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton("Add");
			addButton.setBounds(new Rectangle(402, 22, 88, 25));
			addButton.setToolTipText("Add a keyword/keyphrase directly to the set of keywords");
			addButton.addActionListener(new SearchActionListener2(this));
		}
		return addButton;
	}

	private JScrollPane getSelectedScrollPane() {
		if (selectedScrollPane == null) {
			selectedScrollPane = new JScrollPane(getSelectedKeywordsList());
			selectedScrollPane.setBounds(new Rectangle(277, 50, 215, 297));
			JLabel header = new JLabel("Selected keywords");
			header.setToolTipText("Click here to order the selected keywords alphabetically");
			header.addMouseListener(new ListSortToggleListener(this, getSelectedKeywordsList()));
			selectedScrollPane.setColumnHeaderView(header);
		}
		return selectedScrollPane;
	}

	/** @return the list of selected keywords */
	final JList getSelectedKeywordsList() {
		if (selectedKeywordsList == null) {
			DefaultListModel model = new DefaultListModel();
			model.addListDataListener(new ResultsModelListener(this));
			selectedKeywordsList = new JList(model);
			selectedKeywordsList.addListSelectionListener(new ResultsSelectionListener(this));
			selectedKeywordsList.addMouseListener(new KeywordListMouseListener(this, selectedKeywordsList));
		}
		return selectedKeywordsList;
	}

	private JButton createButton(String icon, String tip, int x, int y, boolean enabled) {
		// Icons are loaded from Resources.iconDir plus the file name; every arrow button is 32 by
		// 25 pixels.
		JButton button = new JButton(new ImageIcon(Resources.iconDir + icon));
		button.setBounds(new Rectangle(x, y, 32, 25));
		button.setToolTipText(tip);
		button.setEnabled(enabled);
		return button;
	}

	private JButton getAddAllButton() {
		if (addAllButton == null) {
			// Starts disabled; refreshState enables it once the suggested list has entries.
			addAllButton = createButton("right2_arrow.gif", "Add all generated keywords to the selected set", 235, 125, false);
			addAllButton.addActionListener(new ListActionListener(this));
		}
		return addAllButton;
	}

	private JButton getAddSelectedButton() {
		if (addSelectedButton == null) {
			// Enabled by refreshState while a suggested keyword is selected.
			addSelectedButton = createButton("right1_arrow.gif", "Add selected generated keywords to the selected set", 235, 90, false);
			addSelectedButton.addActionListener(new ListActionListenerB(this));
		}
		return addSelectedButton;
	}

	private JButton getRemoveSelectedButton() {
		if (removeSelectedButton == null) {
			// Enabled by refreshState while a selected keyword is selected.
			removeSelectedButton = createButton("left1_arrow.gif", "Remove selected keyword from the set of selected keywords", 235, 180, false);
			removeSelectedButton.addActionListener(new FileListActionListener(this));
		}
		return removeSelectedButton;
	}

	private JButton getRemoveAllButton() {
		if (removeAllButton == null) {
			removeAllButton = createButton("left2_arrow.gif", "Remove all keywords from the selected set", 235, 215, false);
			removeAllButton.addActionListener(new CsvActionListener(this));
		}
		return removeAllButton;
	}

	private JButton getRemoveSuggestedButton() {
		if (removeSuggestedButton == null) {
			removeSuggestedButton = createButton("remove_keywords.gif", "Remove selected items from the list of the generated keywords", 235, 290, false);
			removeSuggestedButton.addActionListener(new RemoveSelectedAction(this));
		}
		return removeSuggestedButton;
	}

	private JButton getMoveUpButton() {
		if (moveUpButton == null) {
			// Enabled only when the selected keyword is not already first.
			moveUpButton = createButton("up_arrow.gif", "Move the selected keyword one row up", 502, 101, false);
			moveUpButton.addActionListener(new MoveItemUpListener(this));
		}
		return moveUpButton;
	}

	private JButton getMoveDownButton() {
		if (moveDownButton == null) {
			// Enabled only when a keyword is selected and it is not last.
			moveDownButton = createButton("down_arrow.gif", "Move the selected keyword one row down", 502, 176, false);
			moveDownButton.addActionListener(new MoveDownListener(this));
		}
		return moveDownButton;
	}

	/** @return the list of images to apply the metadata to */
	final KeywordList getFileList() {
		if (fileList == null) {
			fileList = new KeywordList();
			fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			fileList.setVisibleRowCount(1);
			fileList.getSelectionModel().addListSelectionListener(new KeywordSelectionListener(this));
			fileList.addMouseListener(new ListMouseListener(this));
		}
		return fileList;
	}

	private JButton getAddFilesButton() {
		if (addFilesButton == null) {
			// The only button created enabled; refreshState never changes it.
			addFilesButton = createButton("add_images.gif", "Add more files to apply your keywords set", 502, 421, true);
			addFilesButton.addActionListener(new AddFilesAction(this));
		}
		return addFilesButton;
	}

	/** @return the button that removes the selected images from the list */
	final JButton getRemoveFilesButton() {
		if (removeFilesButton == null) {
			// Enabled only by fileListChanged, while an image is selected.
			removeFilesButton = createButton("remove_images.gif", "Remove selected files from the list", 502, 481, false);
			removeFilesButton.addActionListener(new RemoveSelectedKeywordsListener(this));
		}
		return removeFilesButton;
	}

	private JButton getApplyButton() {
		if (applyButton == null) {
			applyButton = new JButton("Apply");
			applyButton.setBounds(new Rectangle(153, 558, 79, 26));
			applyButton.setToolTipText("Apply the keywords set to the selected files");
			// Enabled by refreshState once there is at least one selected keyword and one image.
			applyButton.setEnabled(false);
			applyButton.addActionListener(new ApplyMetadataAction(this));
		}
		return applyButton;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton("Close");
			closeButton.setBounds(new Rectangle(343, 558, 76, 26));
			closeButton.setToolTipText("Close this window");
			closeButton.addActionListener(new HideAndSaveAction(this));
		}
		return closeButton;
	}

	/** @return the label with the code of the input language */
	final JLabel getLanguageLabel() {
		if (languageLabel == null) {
			// Shows the code of the input language, English when none is set; the text is worked
			// out once, when the label is created.
			String code = Language.forName(inputLanguage == null ? "English" : inputLanguage).getCode().toUpperCase();
			languageLabel = new JLabel(code, JLabel.CENTER);
			languageLabel.setBounds(new Rectangle(240, 23, 22, 22));
			languageLabel.setToolTipText("Select Input Language");
			languageLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("Label.foreground")));
			languageLabel.addMouseListener(languageListener);
		}
		return languageLabel;
	}

	final JCheckBox getTitleCheckBox() {
		if (titleCheckBox == null) {
			// Both checkboxes start checked.
			titleCheckBox = new JCheckBox("Title", true);
			titleCheckBox.setBounds(new Rectangle(10, 351, 115, 18));
			titleCheckBox.setToolTipText("Title to be applied to all selected images");
		}
		return titleCheckBox;
	}

	final JCheckBox getDescriptionCheckBox() {
		if (descriptionCheckBox == null) {
			descriptionCheckBox = new JCheckBox("Description", true);
			descriptionCheckBox.setBounds(new Rectangle(10, 373, 115, 18));
			descriptionCheckBox.setToolTipText("Description to be applied to all selected images");
		}
		return descriptionCheckBox;
	}

	final JTextField getTitleField() {
		if (titleField == null) {
			titleField = new JTextField();
			titleField.setBounds(new Rectangle(126, 351, 366, 18));
			titleField.addMouseListener(new TextPopupMouseListener(titleField));
		}
		return titleField;
	}

	final JTextField getDescriptionField() {
		if (descriptionField == null) {
			descriptionField = new JTextField();
			descriptionField.setBounds(new Rectangle(126, 373, 366, 18));
			descriptionField.addMouseListener(new TextPopupMouseListener(descriptionField));
		}
		return descriptionField;
	}

	public final MainFrame getMainWindow() {
		return mainWindow;
	}

	/** @return the chooser for images, opened in the window's directory on first use */
	final JFileChooser getFileChooser() {
		if (fileChooser == null) {
			// Built with the directory current at first use; the show methods clear it so a new
			// directory takes effect.
			fileChooser = new ProStockFileChooser(directory);
		}
		return fileChooser;
	}

	/**
	 * @return <true> if the model holds the keyword, ignoring case
	 */
	static boolean containsKeyword(String value, DefaultListModel list) {
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			// Case is ignored, so "Sea" counts as present when the model holds "sea"; every
			// element must be a String.
			if (value.equalsIgnoreCase((String) e.nextElement())) {
				return true;
			}
		}
		return false;
	}

	/** @return the selected keywords, or <null> if there are none */
	final List getKeywords() {
		DefaultListModel model = (DefaultListModel) getSelectedKeywordsList().getModel();
		// An empty set gives null rather than an empty list; given to ImageFile.writeMetadataList,
		// null keeps a file's keywords where an empty list would clear them.
		return model.isEmpty() ? null : Collections.list(model.elements());
	}

	/** The image list selection or content changed. */
	final void fileListChanged() {
		getRemoveFilesButton().setEnabled(getFileList().getSelectedIndex() != -1);
		refreshState(this);
	}

	/** The suggested keywords changed. */
	final void listDataChanged() {
		refreshState(this);
	}

	/** The selection in the suggested keywords changed. */
	final void setSelectedFile() {
		refreshState(this);
	}

	/**
	 * Enables the buttons according to the state of the lists.
	 */
	static void refreshState(FileListPanel panel) {
		JList suggested = panel.getSuggestedKeywordsList();
		JList selected = panel.getSelectedKeywordsList();
		// Example: three selected keywords with the last one chosen enables remove and move up but
		// not move down, since index 2 is not below size minus one.
		boolean suggestedSelected = suggested.getSelectedIndex() != -1;
		panel.getAddSelectedButton().setEnabled(suggestedSelected);
		panel.getRemoveSuggestedButton().setEnabled(suggestedSelected);
		int index = selected.getSelectedIndex();
		int size = selected.getModel().getSize();
		panel.getRemoveSelectedButton().setEnabled(index != -1);
		panel.getMoveUpButton().setEnabled(index > 0);
		panel.getMoveDownButton().setEnabled(index != -1 && index < size - 1);
		panel.getAddAllButton().setEnabled(suggested.getModel().getSize() != 0);
		panel.getRemoveAllButton().setEnabled(size != 0);
		// A title or description alone does not enable Apply; at least one keyword is needed.
		panel.getApplyButton().setEnabled(size != 0 && panel.getFileList().getModel().getSize() > 0);
	}

	/**
	 * Shows the number of selected keywords in the list header, in red above the maximum.
	 */
	static void refreshCount(FileListPanel panel) {
		String max = DbProperties.get("Preferences.Keywords.Max");
		int size = panel.getSelectedKeywordsList().getModel().getSize();
		// The limit comes from the preferences, 50 when unset; with a limit of 50, 51 keywords
		// show the count in red. A value that is not a number throws NumberFormatException.
		String count = size <= Integer.parseInt(max == null ? "50" : max) ? "" + size : "<font color='red'>" + size + "</font>";
		((JLabel) panel.getSelectedScrollPane().getColumnHeader().getView()).setText("<html><body>Selected keywords: " + count + "</body></html>");
	}

	/**
	 * Moves keywords from one list to the other, after the target's selection or at its end;
	 * keywords the target already holds are dropped.
	 */
	private static void moveKeywords(JList from, JList to, boolean all) {
		DefaultListModel fromModel = (DefaultListModel) from.getModel();
		DefaultListModel toModel = (DefaultListModel) to.getModel();
		// After the target's selected row, else at the end: a target [x, y] with y selected gets
		// new keywords from index 2.
		int insertionIndex = to.getSelectedIndex() >= 0 ? to.getSelectedIndex() + 1 : toModel.getSize();
		int index;
		int lastIndex = -1;
		if (all) {
			// Selecting the whole range makes the loop below move every keyword.
			from.setSelectionInterval(0, fromModel.getSize() - 1);
		}
		// Each pass takes the lowest selected index; removing it shifts later rows and their
		// selection down by one. Example: source [a, b, c, d] with b and d selected and insertion
		// at 2 gives target [x, y, b, d] and source [a, c].
		while ((index = from.getSelectedIndex()) != -1) {
			lastIndex = index;
			String keyword = (String) fromModel.getElementAt(index);
			// A duplicate is not inserted and does not advance the insertion point, but is still
			// removed from the source list.
			if (!containsKeyword(keyword, toModel)) {
				toModel.insertElementAt(keyword, insertionIndex++);
			}
			fromModel.removeElementAt(index);
		}
		if (lastIndex != -1) {
			to.ensureIndexIsVisible(insertionIndex - 1);
			// Selects the row that took the last removed keyword's place, or the new last row: in
			// the example min(2, 1) selects c.
			index = Math.min(lastIndex, fromModel.getSize() - 1);
			from.setSelectedIndex(index);
			from.ensureIndexIsVisible(index);
		}
	}

	/** Add all suggested keywords to the selected set. */
	static void addAllSuggestedKeywords(FileListPanel panel, ActionEvent e) {
		moveKeywords(panel.getSuggestedKeywordsList(), panel.getSelectedKeywordsList(), true);
	}

	/** Add the selected suggested keywords to the selected set. */
	static void addSelectedSuggestedKeywords(FileListPanel panel, ActionEvent e) {
		moveKeywords(panel.getSuggestedKeywordsList(), panel.getSelectedKeywordsList(), false);
	}

	/** Move the selected keywords back to the suggested list. */
	static void removeSelectedKeywords(FileListPanel panel, ActionEvent e) {
		moveKeywords(panel.getSelectedKeywordsList(), panel.getSuggestedKeywordsList(), false);
	}

	/** Move all selected keywords back to the suggested list. */
	static void removeAllKeywords(FileListPanel panel, ActionEvent e) {
		moveKeywords(panel.getSelectedKeywordsList(), panel.getSuggestedKeywordsList(), true);
	}
}
