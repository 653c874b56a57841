/*
 * Base action for importing keywords from a file. Subclasses supply the owner window, the input
 * language, how one keyword is added and what runs after an import. A click opens a file chooser
 * whose accessory lists the keywords found in the chosen file. On approval the action stores the
 * folder in DbProperties, passes each listed keyword to addKeyword and then calls onImportComplete
 * once. A file with no listed keywords only logs and shows a warning. decodeBytes is a static
 * helper that turns raw bytes into text for a named encoding.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;

public abstract class KeywordFileImportAction implements ActionListener {
    static Logger       log         = Logger.getLogger(KeywordFileImportAction.class);
    /**
     * Built on first use and then reused, so the chooser keeps its directory and accessory between
     * imports.
     */
    private JFileChooser fileChooser = null;

    public abstract String getInputLanguage();
    public abstract Window  getOwner();
    public abstract void    addKeyword(String s);
    public abstract void    onImportComplete();

    private JFileChooser getFileChooser() {
        if (fileChooser == null) {
            String initialPath =
                DbProperties.get("Keywords.FileImport.folder");
            // Opens at the folder remembered from the last import when one is stored, otherwise at
            // the chooser's default.
            fileChooser =
                    initialPath == null ? new ProStockChooserDialog(this)
                            : new ProStockChooserDialog(this, initialPath);
        }

        return fileChooser;
    }

    public void actionPerformed(ActionEvent e) {
        int response = getFileChooser().showOpenDialog(getOwner());

        if (response == JFileChooser.APPROVE_OPTION) {
            File selectedFile = getFileChooser().getSelectedFile();
            // The folder is stored before the keyword list is checked, so picking an empty file
            // still updates the remembered folder.
            DbProperties.set("Keywords.FileImport.folder",
                             getFileChooser().getCurrentDirectory().getPath());

            // Relies on the chooser's accessory being a TranslatedFileChooserAccessory whose list
            // uses a DefaultListModel; any other type throws ClassCastException.
            TranslatedFileChooserAccessory accessory =
                (TranslatedFileChooserAccessory) getFileChooser().getAccessory();
            DefaultListModel listModel =
                (DefaultListModel) accessory.fileContentList.getModel();

            if (listModel.getSize() == 0) {
                String message =
                    "No keywords found in file " + selectedFile.getPath() +
                    ", nothing imported";
                log.info(message);
                DialogUtils.showWarning(getOwner(), message,
                                        "No Keywords Imported");
                return;
            }

            // Keywords reach addKeyword in the order the accessory list shows them.
            for (int i = 0; i < listModel.getSize(); i++) {
                addKeyword((String) listModel.getElementAt(i));
            }

            onImportComplete();
        }
    }

    /**
     * Decodes the bytes with the given encoding.  For the Unicode encodings the
     * leading byte order mark is skipped; with no encoding the platform default
     * is used.
     */
    static String decodeBytes(byte[] bytes, String encoding)
            throws UnsupportedEncodingException {
        // With no encoding the platform default charset is used and no byte order mark is removed.
        if (encoding == null) {
            return new String(bytes);
        }

        byte[] bom;

        if ("UTF-8".equals(encoding)) {
            bom = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
        } else if ("UTF-16BE".equals(encoding)) {
            bom = new byte[] { (byte) 0xFE, (byte) 0xFF };
        } else if ("UTF-16LE".equals(encoding)) {
            bom = new byte[] { (byte) 0xFF, (byte) 0xFE };
        } else if ("UTF-32BE".equals(encoding)) {
            bom = new byte[] { 0, 0, (byte) 0xFE, (byte) 0xFF };
        } else if ("UTF-32LE".equals(encoding)) {
            bom = new byte[] { 0, 0, (byte) 0xFF, (byte) 0xFE };
        } else {
            // Any other encoding name is decoded as given with nothing stripped, and an unknown
            // name throws UnsupportedEncodingException.
            bom = null;
        }

        if (bom == null) {
            return new String(bytes, encoding);
        }

        // The first bom.length bytes are dropped without being compared to the mark, so input must
        // begin with it: for UTF-16LE with 10 bytes, bytes 2 to 9 are decoded. Input shorter than
        // the mark gives a negative length, and the String constructor throws.
        return new String(bytes, bom.length, bytes.length - bom.length, encoding);
    }
}
