package com.dalrivex.ui;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.MetadataException;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.indexing.ImageFile;

/**
 * Action performed when user clicks the menu item
 * that reads keywords from some file and insert them into
 * the keyword list.
 * Base class implementation reads keywords from the metadata 
 * of the selected file.
 *
 */
public abstract class KeywordImportListener implements ActionListener {
	
	private static Logger log = null;
	
	public KeywordImportListener() {
		if (log == null) {
			log = Logger.getLogger(FileSearchDialog.class);
		}
	}
	
	public abstract JFileChooser fileChooser();
	public abstract void beforeOpen();
	public abstract Window getOwner();
	public abstract void addKeyword(String word);
	
	public void actionPerformed(ActionEvent e) {
		fileChooser().setMultiSelectionEnabled(false);
		beforeOpen();
		int returnVal = fileChooser().showOpenDialog(getOwner()); 
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser().getSelectedFile();
		if (file == null) {
			return;
		}
		
		//Get keywords from the file and insert them into the keywords list
		ImageFile image = ImageFile.fromFile(file);
		try {
			List words = image.getKeywordList();
			for(int i = 0; i < words.size() ; i++) {
				addKeyword((String)words.get(i));
			}
		} catch (MetadataException ex) {
			String message = "Can not extract keywords from file " + image.getPath();
			log.error(message, ex);
			DialogUtils.showError(getOwner(), message + ", " + ex.getMessage());
			return;
		} catch (JpegProcessingException ex) {
			String message = "Can not extract keywords from file " + image.getPath();
			log.error(message, ex);
			DialogUtils.showError(getOwner(), message + ", " + ex.getMessage());
			return;
		}
	}
	
}
