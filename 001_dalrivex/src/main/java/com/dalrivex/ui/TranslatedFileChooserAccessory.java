/*
 * Side panel for the keyword file chooser that previews the selected file's keywords, with
 * optional translation. On each selected-file change it reads the whole file, detects its charset
 * and decodes it. It then either lists the parsed keywords itself or hands the text, the chosen
 * language and English to a TranslationWorker that fills the same list. The check box and language
 * combo start from the import action's input language and have their own listeners.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.mozilla.universalchardet.UniversalDetector;

import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Language;

public final class TranslatedFileChooserAccessory extends JPanel implements PropertyChangeListener {

	JCheckBox translateCheckBox = null;
	JComboBox languageCombo = null;
	JList fileContentList = null;
	private JScrollPane scrollPane = null;
	/**
	 * Holds the decoded text of the most recent file; a null selection clears the list but leaves
	 * this field as it was.
	 */
	private String fileContent = null;
	final ProStockChooserDialog chooser;
	
	public TranslatedFileChooserAccessory(ProStockChooserDialog chooser) {
		super();
		this.chooser = chooser;
		translateCheckBox = new JCheckBox("Translate from");
		translateCheckBox.setSelected(chooser.owner.getInputLanguage().equals("English"));
		translateCheckBox.addActionListener(new TranslateToggleListener(this, chooser));
		translateCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		languageCombo = new JComboBox();
		// The combo starts enabled only when the check box starts ticked.
		languageCombo.setEnabled(translateCheckBox.isSelected());
		int i=0;
		// Languages are inserted in sorted order, and the input language becomes the selected
		// entry if it is listed; the null check in loadFile covers a combo with nothing selected.
		for (Iterator iter = Language.sortedLanguages().iterator(); iter.hasNext();) {
			Language language = (Language)iter.next();
			String languageName = language.getName();
			languageCombo.insertItemAt(languageName, i);
			if (languageName.equals(chooser.owner.getInputLanguage())) {
				languageCombo.setSelectedIndex(i);
			}
			i++;
		}
		languageCombo.addActionListener(new LanguageSelectListener(this, chooser));
		languageCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane = new JScrollPane(fileContentList = new JList(new DefaultListModel()));
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		fileContentList.setEnabled(false);
		fileContentList.setCellRenderer(new ResultCellRenderer(this, chooser));
		// The width follows the check box's preferred width and the height is fixed at 150 pixels.
		this.setPreferredSize(new Dimension((int)translateCheckBox.getPreferredSize().getWidth(),150));
		this.setSize(getPreferredSize());
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(translateCheckBox);
		this.add(languageCombo);
		this.add(scrollPane);
	}

	final void loadFile(File file) {
		try {
			// This guards calls made before the list exists.
			if (fileContentList == null) {
				return;
			}
			DefaultListModel model = (DefaultListModel)fileContentList.getModel();
			// The previous file's lines are removed first, so a null selection leaves an empty
			// list.
			model.removeAllElements();
			if (file == null) {
				return;
			} else {
				// The file is read in 10-byte chunks into a buffer presized to its length, and
				// each chunk is also fed to the charset detector until it reports done.
				byte[] buf = new byte[10];
				ByteArrayOutputStream baos = new ByteArrayOutputStream((int)file.length());
				FileInputStream fis = new FileInputStream(file);
				UniversalDetector chardetect = new UniversalDetector(null);
				int read;
				try {
					while ((read = fis.read(buf)) > 0) {
						baos.write(buf,0,read);
						if (!chardetect.isDone()) {
							chardetect.handleData(buf,0,read);
						}
					}
					// dataEnd lets the detector settle on a result even when it never reported
					// done during the read.
					chardetect.dataEnd();
				} finally {
					fis.close();
				}
				// The detector gives null when it recognised no charset, and that value is passed
				// to decodeBytes as it is.
				String encoding = chardetect.getDetectedCharset();
				chardetect.reset();
				fileContent = KeywordFileImportAction.decodeBytes(baos.toByteArray(),encoding);
				baos.close();
			}
			String toLanguage = (String)languageCombo.getSelectedItem();
			// The worker is used only when translation is ticked and a language other than English
			// is selected; otherwise the keywords are parsed and listed here on the calling
			// thread.
			if (translateCheckBox.isSelected() && toLanguage != null && (!toLanguage.equals("English"))) {
				new TranslationWorker(this,fileContent,toLanguage,"English",model).execute();
			} else {
				List lines = ImageFile.parseKeywords(fileContent);
				for(int i=0; i<lines.size();i++) {
					model.addElement(lines.get(i));
				}
			}
		} catch (FileNotFoundException e) {
			// Each read failure is logged and shown over the chooser, and the list stays empty
			// because it was cleared before reading.
			String errorMsg = "Can not find file "+file.getPath();
			KeywordFileImportAction.log.error(errorMsg, e);
			
			DialogUtils.showError(chooser,errorMsg+"\n"+e.getMessage());
			return;
		}catch (UnsupportedEncodingException e) {
			// This exception comes from decoding, when the detected charset name is not supported,
			// so the message asks for the file to be saved again in a Unicode format.
			String errorMsg = "Can not read data from file "+file.getPath() + ": Unsupported encoding detected: "+e.getMessage() + "\nOpen the file with an external editor and save it in a Unicode format (UTF-16,UTF-32 or UTF-8), then try opening it here again";
			KeywordFileImportAction.log.error(errorMsg, e);
			
			DialogUtils.showError(chooser,errorMsg);
			return;
		} catch (IOException e) {
			String errorMsg = "Can not read data from file ["+file.getPath()+"]";
			KeywordFileImportAction.log.error(errorMsg, e);
			
			DialogUtils.showError(chooser,errorMsg+"\n"+e.getMessage());
		}
	}
	
	public final void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		// Only selected-file changes reload the preview; other chooser properties are ignored.
		if (property.equals(ProStockChooserDialog.SELECTED_FILE_CHANGED_PROPERTY)) {
			loadFile((File) event.getNewValue());
		}
	}
}
