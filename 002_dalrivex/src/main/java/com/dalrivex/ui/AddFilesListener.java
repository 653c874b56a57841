/*
 * Handles the add-files action for the image list. It opens the dialog's shared file chooser in
 * multi-select mode. When exactly one image is listed and it lies in the chooser's current
 * directory, that file is preselected. Each approved file is wrapped as an ImageFile and appended
 * to the list model unless it is already there, and afterwards the list is asked to report its
 * visible range.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import com.dalrivex.db.FileListModel;
import com.dalrivex.exif.ImageFile;

final class AddFilesListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	AddFilesListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
			dialog.getFileChooser().setMultiSelectionEnabled(true);
			final int NUM_IMAGES = dialog.getImageList().getModel().getSize();
			// Preselecting applies only to a single entry; with zero or several images the chooser
			// opens as it is.
			if (NUM_IMAGES == 1) {
				/* try to make the dialog come up with list of files
				 * already in the imageFiles list. then the FileChooser
				 * will show all the other files in the directory:
				 */
				DefaultListModel imageFilesModel = (DefaultListModel) dialog.getImageList().getModel();
				ImageFile image = (ImageFile) imageFilesModel.getElementAt(0);
				String currentDir = dialog.getFileChooser().getCurrentDirectory().getPath();
				if (image.getDirectory().equals(currentDir)) {
					dialog.getFileChooser().setSelectedFile(image.getFile());
					dialog.getFileChooser().ensureFileIsVisible(image.getFile());
				}//ifdir
			}//if 1 file
			int returnVal = dialog.getFileChooser().showOpenDialog(dialog);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				//user cancelled
				return;
			}

			File[] choosenFiles = dialog.getFileChooser().getSelectedFiles();
			if (choosenFiles == null) return;
			
			// The same model is cast to DefaultListModel above and to FileListModel here, so both
			// casts must succeed on the image list's model.
			FileListModel model = (FileListModel) dialog.getImageList().getModel();
			for (int idx=0; idx<choosenFiles.length; idx++) {
				ImageFile image = ImageFile.forFile(choosenFiles[idx]);
				// indexOf returns -1 only when no equal element is listed; any other index means
				// the file is already present and is skipped.
				if (model.indexOf(image) != -1) continue;

				model.addElement(image);
			}
			dialog.getImageList().reportVisibleRange();
	}
}
