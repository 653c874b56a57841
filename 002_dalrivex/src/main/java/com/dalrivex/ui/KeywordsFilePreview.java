/*
 * Shows, beside the keyword-import chooser, the keywords of whichever file is selected, optionally
 * translated into English first. The chooser registers this panel as a property listener, and each
 * change of selected file calls loadFile. loadFile reads the whole file, guesses its charset with
 * UniversalDetector, decodes it through KeywordListImportAction.decodeText and refills the list
 * model. When the translate box is ticked and the chosen language is not English, a
 * TranslationTask is started and fills the same model from its showResults. Otherwise the text is
 * split at once with ImageFile.splitKeywords. The checkbox and combo listeners also call loadFile
 * to refresh the list.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.mozilla.universalchardet.UniversalDetector;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.Language;

public final class KeywordsFilePreview extends JPanel implements PropertyChangeListener {
    
    final KeywordsFileChooser chooser;
    
    /**
     * These components are package-private so that TranslateCheckListener and
     * LanguageSelectionListener can read and change them.
     */
    JCheckBox translateCheckBox = null;
    JComboBox languageComboBox = null;
    JList keywordsList = null;
    private JScrollPane scrollPane = null;
    
    private String fileText = null;
    
    public KeywordsFilePreview(KeywordsFileChooser chooser) {
        super();
        this.chooser = chooser;
        translateCheckBox = new JCheckBox("Translate from");
        //by default it is selected if English
        translateCheckBox.setSelected(chooser.importAction.getInputLanguage().equals("English"));
        translateCheckBox.addActionListener( new TranslateCheckListener(this, chooser));
        translateCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        languageComboBox = new JComboBox();
        languageComboBox.setEnabled(translateCheckBox.isSelected());
        int i = 0;
        // Names are inserted in the set's iteration order, with i tracking the index each one
        // lands at, so setSelectedIndex(i) picks the name just inserted.
        for (Language lang : (TreeSet<Language>) Language.getAllLanguages()) {
            String name = lang.getName();
            languageComboBox.insertItemAt(name, i);
            //set selected index to one saved as a  default option in the past
            if (name.equals(chooser.importAction.getInputLanguage())) languageComboBox.setSelectedIndex(i);
            i++;
        }
        // The listener is attached only after filling, so the setSelectedIndex calls above don't
        // fire LanguageSelectionListener and reload a file during construction.
        languageComboBox.addActionListener( new LanguageSelectionListener(this, chooser));
        languageComboBox.setAlignmentX(LEFT_ALIGNMENT);
        keywordsList = new JList(new DefaultListModel());
        scrollPane = new JScrollPane(keywordsList);
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);
        // The list is display-only; TextCellRenderer keeps the label colour so the disabled list
        // stays readable.
        keywordsList.setEnabled(false);
        keywordsList.setCellRenderer(new TextCellRenderer(this, chooser));
        // The width follows the checkbox's preferred width, and the height is fixed at 150 pixels.
        setPreferredSize(new Dimension((int)translateCheckBox.getPreferredSize().getWidth(), 150));
        setSize(getPreferredSize());
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(translateCheckBox);
        add(languageComboBox);
        add(scrollPane);
    }
    
    final void loadFile(File file) {
        try {
            if (keywordsList == null) return;
            DefaultListModel listModel = (DefaultListModel)keywordsList.getModel();
            // Clearing first means that a null file, a read error or a pending translation never
            // leaves the previous file's keywords on show.
            listModel.removeAllElements();
            if (file == null) return;
            
            int i;
            // The file is read in 10-byte chunks. Each chunk goes into bos and also, until the
            // detector reports done, into the detector, so all the bytes are kept even after
            // detection stops.
            byte[] buf = new byte[10];
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());
            FileInputStream in = new FileInputStream(file);

            //Detect encoding
            UniversalDetector detector = new UniversalDetector(null);
            try {
                while ( (i = in.read(buf)) > 0) {
                    bos.write(buf, 0, i);
                    if (! detector.isDone()) detector.handleData(buf, 0, i);
                }
                detector.dataEnd();
            } finally {
                in.close();
            }
            // The detector returns null when it reaches no answer, and decodeText receives that
            // value as it is.
            String encoding = detector.getDetectedCharset();
            detector.reset();
            
            fileText = KeywordListImportAction.decodeText(bos.toByteArray(), encoding);
            bos.close();
            
            //Ask to translate if we have a non-english-encoded text             
            String lang = (String)languageComboBox.getSelectedItem();
            // Translation needs the box ticked and a language other than English; lang is null
            // when the combo has nothing selected.
            if (translateCheckBox.isSelected() && lang != null && !lang.equals("English")) {
                TranslationTask task = new TranslationTask(this, fileText, lang, "English", listModel);
                task.execute();
            } else {
                // Without translation the keywords are split and appended here synchronously, in
                // file order.
                List<String> keywords = ImageFile.splitKeywords(fileText);
                for (i = 0; i < keywords.size(); i++) {
                    listModel.addElement(keywords.get(i));
                }
            }
        } catch (FileNotFoundException e) {
            String message = "Can not find file " + file.getPath();
            KeywordListImportAction.log.error(message, e);
            DialogUtil.showError(chooser, message + "\n" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            String message = "Can not read data from file "+file.getPath() +
                ": Unsupported encoding detected: " + e.getMessage() +
                "\nOpen the file with an external editor and save it in a Unicode format (UTF-16,UTF-32 or UTF-8), then try opening it here again";
            KeywordListImportAction.log.error(message, e);
            DialogUtil.showError(chooser, message);
        } catch (IOException e) {
            String message = "Can not read data from file ["+file.getPath()+"]";
            KeywordListImportAction.log.error(message, e);
            DialogUtil.showError(chooser, message + "\n" + e.getMessage());
        }        
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        // Other chooser properties are ignored. The new value is null when the selection is
        // cleared, and loadFile then leaves the list empty.
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
           loadFile((File) e.getNewValue());        
        }
    }
}
