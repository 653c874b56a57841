package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveKeywordsListener implements ActionListener {
    private MainFrame owner;

    SaveKeywordsListener(MainFrame owner) {
        super();
        this.owner = owner;
    }

    /**
     * Opens keywords in the help window for the selected file, or for the selected directory when
     * no file is selected.
     */
    public final void actionPerformed(ActionEvent e) {
        if (owner.getSelectedFile() == null) {
            // Without a selected file, show the keywords of the
            // selected directory.
            owner.newManageMetadataWindow()
                    .showDirectoryKeywords(owner.getSelectedDirPath());
            return;
        }

        // Otherwise show the selected file's keywords.
        owner.newManageMetadataWindow().showFileKeywords(owner.getSelectedFile());
    }
}
