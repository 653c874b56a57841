package com.dalrivex.ui;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Chooser for keyword list files. Both constructors run the same setup, so the filter and preview
 * are installed whatever the opening directory.
 */
final class KeywordsFileChooser extends JFileChooser {

    final KeywordListImportAction importAction;
    
    /**
     * Creates a chooser with a preview panel that lists the keywords of the selected file
     * @param importAction the keyword import that opens this chooser
     */
    public KeywordsFileChooser(KeywordListImportAction importAction) {
        super();
        this.importAction = importAction;
        initialize();
    }
    
    /**
     * Creates a chooser with a preview panel that lists the keywords of the selected file
     * @param importAction the keyword import that opens this chooser
     * @param currentDirectoryPath The opening directory
     */
    public KeywordsFileChooser(KeywordListImportAction importAction, String currentDirectoryPath) {
        super(currentDirectoryPath);
        this.importAction = importAction;
        initialize();
    }

    private void initialize() {
        //maybe the logger was not yet initialized
        if (KeywordListImportAction.log == null) KeywordListImportAction.log = Logger.getLogger(KeywordListImportAction.class);
        setFileFilter(new KeywordsFileFilter(this));
        KeywordsFilePreview preview = new KeywordsFilePreview(this);
        setAccessory(preview);
        // The preview must also listen for property changes, or it would never reload when the
        // selected file changes.
        addPropertyChangeListener(preview);
    }
}
