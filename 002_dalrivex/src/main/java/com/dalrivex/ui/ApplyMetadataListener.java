/*
 * Writes the dialog's title, description and selected keywords into every listed image while a
 * busy indicator is shown. A failure on one image is logged and reported, and the loop goes on to
 * the next image. When all images are done, one summary message says whether any failed, and the
 * dialog is hidden.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import com.dalrivex.exif.ImageFile;

final class ApplyMetadataListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	ApplyMetadataListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}//ApplyMetadataListener
	
    @Override
    public final void actionPerformed(ActionEvent ae) {
		DefaultListModel imageFilesModel = (DefaultListModel) dialog.getImageList().getModel();

		DialogUtil.showBusy(dialog);

		ImageFile image = null;
		String errMsg = null;

		List<String> keywordList = dialog.getSelectedKeywords();
		List<File> files = new ArrayList<File>(imageFilesModel.getSize());
		for (int idx=0; idx<imageFilesModel.getSize(); idx++) {
			image = (ImageFile) imageFilesModel.getElementAt(idx); // this image & file
			files.add(image.getFile());
			try {
    			String title, description;
    			title = null;
    			// An unticked field is passed as null rather than as its text.
    			if (dialog.getTitleCheckBox().isSelected()) title = dialog.getTitleField().getText();
    			description = null;
    			if (dialog.getDescriptionCheckBox().isSelected()) description = dialog.getDescriptionField().getText();
				image.writeMetadataList(title, description, keywordList);
				// Reference comparison: if the image just written is the one open in the main
				// window, it is reopened so the window shows the new metadata.
				if (image == dialog.getMainWindow().getSelectedFile()) {
					dialog.getMainWindow().openFile(dialog.getMainWindow().getSelectedFile());
				}
	    	} catch (Exception ex) {
	    		// errMsg doubles as the failure flag tested after the loop; it keeps only the last
	    		// failing path.
	    		errMsg = "Failed to add selected keywords to IPTC metadata for file "+image.getPath();
	    		ManageMetadataFrame.logger.error(errMsg, ex);
	    		DialogUtil.showError(dialog, errMsg + ", " + ex.getMessage());
	    	}
		}//for
		
		// show final results info only after all images were attended:
		DialogUtil.hideBusy(dialog);
    	if (errMsg == null) {
			DialogUtil.showMessage(dialog, "Metadata modifications were successfully applied", "Images successfully updated");
    	} else {
			DialogUtil.showMessage(dialog, "Metadata modifications was applied with errors", "Some image updates failed");
    	}
    	// The dialog is hidden even when some updates failed.
    	dialog.setVisible(false);
	} //actionPerformed
}//ApplyMetadataListener
