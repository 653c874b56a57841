/*
 * Writes the panel's title, description and keyword choices into the metadata of every image in
 * its file list, then reindexes those files and reports the outcome. A stored counter is bumped
 * before any work, and a busy indicator covers the write loop and the reindexing. A failure on one
 * file is logged and shown without stopping the rest. The panel is hidden at the end whether or
 * not errors occurred.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.indexing.ImageFile;

final class ApplyMetadataAction implements ActionListener {
    private FileListPanel owner;

    ApplyMetadataAction(FileListPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        int counter = 0;
        {
            // Reads the stored counter, treating a missing value as 0, and saves it back plus one,
            // so a stored 4 becomes 5. A non-numeric stored value makes parseInt throw before any
            // file is touched.
            String c = DbProperties
                    .get("FreeLicense.MaxMetadataAppliesAllowed");
            counter = c == null ? 0 : Integer.parseInt(DbProperties
                    .get("FreeLicense.MaxMetadataAppliesAllowed"));
            ++counter;
            DbProperties.set(
                    "FreeLicense.MaxMetadataAppliesAllowed",
                    Integer.toString(counter));
        }

        DefaultListModel model = (DefaultListModel) owner.getFileList()
                .getModel();
        int size = model.size();
        DialogUtils.showBusy(owner);

        String errorMessage = null;
        List keywords = owner.getKeywords();
        List fileNames = new ArrayList(model.getSize());
        for (int i = 0; i < model.getSize(); i++) {
            ImageFile item = (ImageFile) model.getElementAt(i);
            // The file is collected before its metadata write, so files whose write failed are
            // still handed to the indexer.
            fileNames.add(item.getFile());
            try {
                // A null title or description is passed when its checkbox is unselected, while the
                // same keyword list goes to every file.
                String title = null;
                if (owner.getTitleCheckBox().isSelected()) {
                    title = owner.getTitleField()
                            .getText();
                }
                String description = null;
                if (owner.getDescriptionCheckBox().isSelected()) {
                    description = owner.getDescriptionField()
                            .getText();
                }
                item.writeMetadataList(title, description, keywords);
                // The comparison is by identity. If the updated image is the one the main window
                // has selected, its metadata view is redrawn right away.
                if (item == owner.getMainWindow().getSelectedFile()) {
                    owner.getMainWindow().showFileMetadata(
                            owner.getMainWindow()
                                    .getSelectedFile());
                }
            } catch (Exception ex) {
                // Only the last failure's message survives the loop, and it only decides which
                // summary warning appears at the end.
                errorMessage = "Failed to add selected keywords to "
                        + "IPTC metadata for file " + item.getPath();
                FileListPanel.log.error(errorMessage, ex);
                DialogUtils.showError(owner, errorMessage + ", "
                        + ex.getMessage());
            }
        }
        owner.getMainWindow().refreshMetadata();
        // Index the modified files.
        KeywordIndexer.indexFiles(fileNames, new AcceptAllFileFilter(this));
        DialogUtils.hideBusy(owner);
        if (errorMessage == null) {
            DialogUtils.showWarning(owner,
                    "Metadata modifications were successfully applied",
                    "Images successfully updated");
        } else {
            DialogUtils.showWarning(owner,
                    "Metadata modifications was applied with errors",
                    "Some image updates failed");
        }
        owner.setVisible(false);
    }
}
