/*
 * Builds a fixed-size dialog that collects a source and a destination folder, a language for each,
 * which of title, description and keywords to translate, and an optional file count. It also
 * offers two static checks that vet those inputs before a translation runs. The constructor makes
 * both language combos and the count field at once. The folder fields, check boxes and status pane
 * are made lazily by their getters, so the first getter call fixes their starting state. Every
 * widget is placed with absolute bounds on a null-layout panel, and button and combo behaviour
 * lives in listener classes that each receive the dialog itself.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Language;

/**
 * "Translate Folder" dialog: copies the JPEG files of a source folder to a destination folder and
 * translates their title, description and keywords from the source to the destination language.
 */
public final class TranslateFolderDialog extends JDialog {

	/**
	 * Shared by all instances but set only by the first constructor call; getFileCount logs
	 * through it, which works because it can only be called with a dialog that has already been
	 * built.
	 */
	static Logger log = null;

	JFileChooser folderChooser = null;
	JFileChooser sourceChooser = null;
	/**
	 * Both combos hold language names as plain strings, and validateInputs compares their selected
	 * items with equals.
	 */
	JComboBox sourceLanguageComboBox = null;
	JComboBox dstLanguageCombo = null;

	/** Number of files to translate; empty means all files of the folder. */
	JTextField fileCountField = null;

	/** The running (or last) translation. */
	SwingWorker translationWorker = null;

	private JTextField sourceFolderField = null;
	private JTextField destinationField = null;
	private JCheckBox titleCheckBox = null;
	private JCheckBox descriptionCheckBox = null;
	private JCheckBox keywordsCheckBox = null;
	private HtmlTextPane statusPane = null;

	public TranslateFolderDialog(MainFrame owner) {
		super(owner);
		// The logger is static yet created here rather than at class load, so it stays null until
		// a dialog exists.
		if (log == null) {
			log = Logger.getLogger(TranslateFolderDialog.class);
		}
		// Each combo preselects the language saved under its own property key, so source and
		// destination remember separate choices.
		sourceLanguageComboBox = createLanguageCombo("JTranslateFolderDlg.SrcLanguage");
		sourceLanguageComboBox.addActionListener(new SourceLanguageListener(this));
		dstLanguageCombo = createLanguageCombo("JTranslateFolderDlg.DstLanguage");
		dstLanguageCombo.addActionListener(new LanguageSelectionListener(this));
		fileCountField = new JTextField();
		fileCountField.addMouseListener(new ClearPopupMouseListener(this));

		JPanel panel = new JPanel();
		// With a null layout nothing is sized for the components; each must get explicit bounds
		// through add, or it would have zero size and not show.
		panel.setLayout(null);
		// Rows sit at about 10/30 for the source, 60/80 for the destination, 110 for options, 140
		// for status and 320 for buttons; the 580 by 390 window with resizing turned off is sized
		// to this grid.
		add(panel, new JLabel("Source folder"), 10, 10, 250, 18);
		add(panel, getSourceFolderField(), 10, 30, 320, 22);
		JButton sourceBrowse = new JButton("Browse...");
		sourceBrowse.addActionListener(new SourceFolderBrowseListener(this));
		add(panel, sourceBrowse, 335, 29, 95, 24);
		add(panel, sourceLanguageComboBox, 435, 30, 130, 22);
		add(panel, new JLabel("Destination folder"), 10, 60, 250, 18);
		add(panel, getDestinationField(), 10, 80, 320, 22);
		JButton destinationBrowse = new JButton("Browse...");
		destinationBrowse.addActionListener(new BrowseFolderListener2(this));
		add(panel, destinationBrowse, 335, 79, 95, 24);
		add(panel, dstLanguageCombo, 435, 80, 130, 22);
		add(panel, new JLabel("Translate"), 10, 112, 70, 18);
		add(panel, getTitleCheckBox(), 80, 110, 70, 22);
		add(panel, getDescriptionCheckBox(), 155, 110, 110, 22);
		add(panel, getKeywordsCheckBox(), 270, 110, 100, 22);
		add(panel, new JLabel("Files (empty for all)"), 375, 112, 120, 18);
		add(panel, fileCountField, 500, 110, 65, 22);
		JScrollPane statusScrollPane = new JScrollPane(getStatusPane());
		add(panel, statusScrollPane, 10, 140, 555, 170);
		JButton translateButton = new JButton("Translate");
		translateButton.addActionListener(new TranslateActionListener(this));
		add(panel, translateButton, 170, 320, 100, 26);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CancelTaskActionListener(this));
		add(panel, closeButton, 300, 320, 100, 26);

		this.setTitle("Translate Folder");
		this.setContentPane(panel);
		this.setSize(new Dimension(580, 390));
		this.setResizable(false);
		// Comes after setSize so the centring over the owner uses the final dialog size.
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Bounds are set before adding, with a null constraint, as the panel's null layout requires.
	 */
	private static void add(JPanel panel, java.awt.Component c, int x, int y, int w, int h) {
		c.setBounds(new Rectangle(x, y, w, h));
		panel.add(c, null);
	}

	/**
	 * @return a combo with the languages in sorted order, preselecting the one saved under key
	 *         (English when none is saved)
	 */
	private static JComboBox createLanguageCombo(String key) {
		JComboBox combo = new JComboBox();
		// Items are language names, not Language objects, in the order sortedLanguages gives; a
		// saved name that matches none leaves this non-editable combo on the first item, which
		// addItem selected.
		for (Iterator it = Language.sortedLanguages().iterator(); it.hasNext();) {
			combo.addItem(((Language) it.next()).getName());
		}
		String saved = DbProperties.get(key);
		combo.setSelectedItem(saved == null ? "English" : saved);
		return combo;
	}

	final JTextField getSourceFolderField() {
		if (sourceFolderField == null) {
			// Prefilled with the folder last saved under the source chooser key; if no value is
			// saved, the field starts empty.
			sourceFolderField = new JTextField(DbProperties.get("JTranslateFolderDlg.SrcFileChooser.OpenFolder"));
		}
		return sourceFolderField;
	}

	final JTextField getDestinationField() {
		if (destinationField == null) {
			destinationField = new JTextField(DbProperties.get("JTranslateFolderDlg.DstFileChooser.OpenFolder"));
		}
		return destinationField;
	}

	final JCheckBox getTitleCheckBox() {
		if (titleCheckBox == null) {
			// All three metadata boxes start checked, so the none-selected error in validateInputs
			// only appears after the user clears them.
			titleCheckBox = new JCheckBox("Title", true);
		}
		return titleCheckBox;
	}

	final JCheckBox getDescriptionCheckBox() {
		if (descriptionCheckBox == null) {
			descriptionCheckBox = new JCheckBox("Description", true);
		}
		return descriptionCheckBox;
	}

	final JCheckBox getKeywordsCheckBox() {
		if (keywordsCheckBox == null) {
			keywordsCheckBox = new JCheckBox("Keywords", true);
		}
		return keywordsCheckBox;
	}

	final HtmlTextPane getStatusPane() {
		if (statusPane == null) {
			statusPane = new HtmlTextPane(this);
			// The instructions are appended only once, when the pane is first created by this
			// getter.
			statusPane.append("Select source and destination folders, source and destination languages and what metadata you want to translate. Metadata for all files in source folder will be translated and the translated files will be stored in the destination folder.");
		}
		return statusPane;
	}

	final MainFrame getOwnerFrame() {
		// The cast holds because the only constructor passes a MainFrame to super as the owner.
		return (MainFrame) getOwner();
	}

	/**
	 * Checks the folders, languages and fields chosen in the dialog.
	 *
	 * @param showErrors whether to tell the user what is wrong
	 * @return <true> if a translation can start
	 */
	static boolean validateInputs(TranslateFolderDialog dialog, boolean showErrors) {
		// Checks run in a fixed order and only the first failure is kept; for example, a missing
		// source folder hides a same-language problem.
		String message = null;
		File source = new File(dialog.getSourceFolderField().getText());
		File destination = new File(dialog.getDestinationField().getText());
		// isDirectory is false both for a path that does not exist and for a plain file, so both
		// give the same message.
		if (!source.isDirectory()) {
			message = "Please select an existing source folder";
		} else if (!destination.isDirectory()) {
			message = "Please select an existing destination folder";
		} else if (source.getAbsoluteFile().equals(destination.getAbsoluteFile())) {
			message = "Source and destination folders must differ";
		} else if (dialog.sourceLanguageComboBox.getSelectedItem().equals(dialog.dstLanguageCombo.getSelectedItem())) {
			message = "Source and destination languages must differ";
		} else if (!dialog.getTitleCheckBox().isSelected() && !dialog.getDescriptionCheckBox().isSelected()
				&& !dialog.getKeywordsCheckBox().isSelected()) {
			message = "Please select the metadata to translate";
		}
		// With showErrors false this is a silent check that returns the same result without a
		// message box.
		if (message != null && showErrors) {
			JOptionPane.showMessageDialog(dialog, message, "Can not translate", JOptionPane.ERROR_MESSAGE);
		}
		return message == null;
	}

	/**
	 * @return the number of files to translate, -1 for all files, or 0 if the number is not valid
	 */
	static int getFileCount(TranslateFolderDialog dialog) {
		// Examples: an empty or blank field gives -1 (all files); " 12 " gives 12; "0", "-3" or
		// "ten" show the error box and give 0, which callers must treat as a reason not to start.
		String text = dialog.fileCountField.getText().trim();
		if (text.length() == 0) {
			return -1;
		}
		try {
			int count = Integer.parseInt(text);
			if (count > 0) {
				return count;
			}
		} catch (NumberFormatException e) {
			// A non-number falls through to the same message and result as a number that is not
			// positive.
			log.debug("Not a number of files: " + text);
		}
		JOptionPane.showMessageDialog(dialog, "Please enter a positive number of files, or nothing to translate all files",
				"Can not translate", JOptionPane.ERROR_MESSAGE);
		return 0;
	}
}
