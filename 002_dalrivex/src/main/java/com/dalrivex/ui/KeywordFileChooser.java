/*
 * Plugs a keyword list panel into KeywordFileLoadAction. The panel's dialog supplies the file
 * chooser and the owner window, and each keyword that is read is appended to the panel's list.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import com.dalrivex.exif.ImageFile;

final class KeywordFileChooser extends KeywordFileLoadAction {
    private KeywordListPopupHandler panel;

    KeywordFileChooser(KeywordListPopupHandler panel) {
        super();
        this.panel = panel;
    }

    @Override
    public JFileChooser getFileChooser() {
        return panel.dialog.getFileChooser();
    }

    @Override
    public void prepareChooser() {
        // Preselects a file only when the dialog holds exactly one image and the chooser already
        // shows that image's directory. For example, one image in /photos with the chooser in
        // /photos selects it, while two images select nothing.
        if (panel.dialog.getImageList().getModel().getSize() == 1) {
            DefaultListModel listModel = (DefaultListModel)panel.dialog.getImageList().getModel();
            ImageFile file = (ImageFile)listModel.getElementAt(0);
            String currentDir = getFileChooser().getCurrentDirectory().getPath();
            if (file.getDirectory().equals(currentDir)) {
                getFileChooser().setSelectedFile(file.getFile());
                getFileChooser().ensureFileIsVisible(file.getFile());
            }
        }
    }

    @Override
    public Window getOwner() {
        return panel.dialog;
    }

    @Override
    public void addKeyword(String keyword) {
        ((DefaultListModel)panel.list.getModel()).addElement(keyword);
    }

}

// end of KeywordFileChooser.java
