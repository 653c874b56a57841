/*
 * Copies files found in a source folder into a destination folder on a background thread and
 * translates the copies' title, description and keywords from one language to another.
 * doInBackground scans the source folder with this worker as the listener, and translateFile
 * handles each file it reports. Each copy gets the translated metadata written into it and is then
 * re-indexed. Status lines are published as text and appended by process to the dialog's status
 * pane on the event thread, and done adds the final count. After the scan, the run time and the
 * processed count are saved as properties.
 */
package com.dalrivex.ui;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.MetadataException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.indexing.FileIndexingListener;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.site.Translator;
import com.dalrivex.util.Language;
import com.dalrivex.util.Util;

final class TranslateFolderWorker extends SwingWorker implements FileIndexingListener {

	private Language sourceLanguage;
	
	private Language targetLanguage;
	
	private TranslateFolderDialog dialog;
	
	private String sourceFolder;
	
	private String destinationFolder;
	
	/** The value -1 means to process all files */
	private int numFilesToProcess = -1;
	
	/**
	 * Counts every file handled within the limit, whether translated, skipped because the
	 * destination exists, or failed. It is compared with numFilesToProcess, saved after the scan
	 * and shown by done.
	 */
	private int filesProcessed = 0; 
	
	public TranslateFolderWorker( TranslateFolderDialog dialog, int numFilesToProcess, String sourceFolder, String langSrc, String destFolder, String langDest ) {
		this.dialog = dialog;
		this.numFilesToProcess = numFilesToProcess;
		// Both language names from the dialog are turned into Language values once, here, and then
		// used for every Translator call.
		this.sourceLanguage = Language.forName( langSrc );
		this.targetLanguage = Language.forName( langDest );
		this.sourceFolder = sourceFolder;
		this.destinationFolder = destFolder;
	}


	/**
	 * @see com.dalrivex.indexing.FileIndexingListener#onFileVisited(java.io.File)
	 */
	@Override
	public final void onFileVisited( File currentFile ) {
		// Do nothing
	}

	/**
	 * @see com.dalrivex.indexing.FileIndexingListener#onProgress(int)
	 */
	@Override
	public final void onProgress( int percentDone) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.dalrivex.indexing.FileIndexingListener#translateFile(java.io.File)
	 */
	@Override
	public final void translateFile( File file ) {
		
		// Once the limit is reached, later files are ignored, but the scan continues. For example,
		// with a limit of 2 the third and later calls do nothing and filesProcessed stays at 2.
		if ( ( numFilesToProcess == -1 ) || ( filesProcessed < numFilesToProcess ) ) {
			publish( "Processing file " + file.getName() );
			
			// Only the source file's name is kept, so every copy lands directly in the destination
			// folder.
			File destinationFile = new File( destinationFolder, file.getName() );
			
			// An existing destination file is never overwritten; the file is reported, and it
			// still counts toward the limit at the end of the method.
			if ( destinationFile.exists() ) {
				String message = "Destination file " + destinationFile.getPath() + " already exists, can not overwrite";
				TranslateFolderDialog.log.error( message );
				publish( message );
			} else {
				try {
					Util.copyFile( file, destinationFile );
				} catch ( IOException e ) {
					String message = "Failed to copy file " + file.getPath() + " to destination " + destinationFile.getPath();
					TranslateFolderDialog.log.error( message, e );
					publish( message );
					// Each failure path increments the counter before returning, so failed files
					// use up the limit just as translated ones do.
					filesProcessed ++;
					return;
				}
				
				// Metadata is read from and written to the copy, so writes go only to the
				// destination file.
				ImageFile image = ImageFile.fromFile( destinationFile );
				
				String title = null;
				String description = null;
				String keywords = null;
				
				try {
				
					// A field is read and translated only when its check box is selected;
					// otherwise it stays null.
					if ( dialog.getTitleCheckBox().isSelected() ) {
						title = image.getTitle();
						
						// If the Title field in the source file is empty, then we have nothing to translate 
						if ( title != null ) {
							title = Translator.translate( title, sourceLanguage, targetLanguage );
						}
					}
					
					if ( dialog.getDescriptionCheckBox().isSelected() ) {
						description = image.getDescription();
						
						// If the Caption field in the source file is empty, then we have nothing to translate 
						if ( description != null ) {
							description = Translator.translate( description, sourceLanguage, targetLanguage );
						}
					}

					if ( dialog.getKeywordsCheckBox().isSelected() ) {
						keywords = image.getKeywords();
						
						// If the Keywords list in the source file is empty, then we have nothing to translate 
						if ( keywords != null ) {
							keywords = Translator.translate( keywords, sourceLanguage, targetLanguage );
						}
					}
					
					// Metadata is written and the copy is indexed only when at least one field has
					// a value; otherwise the plain copy is left as it is.
					if ( title != null || description != null || keywords != null ) {
						
						image.writeMetadata( title, description, keywords );
						dialog.getOwnerFrame().getKeywordIndexer();
						KeywordIndexer.indexFile( image );
					}
				} catch ( MetadataException e ) {
					String message = "Failed to extract metadata from file " + image.getPath();
					TranslateFolderDialog.log.error( message, e );
					publish( message + ": " + e.getMessage() );
					filesProcessed ++;
					return;
				} catch ( JpegProcessingException e ) {
					String message = "Failed to process JPG metadata for file " + image.getPath();
					TranslateFolderDialog.log.error( message, e );
					publish( message + ": " + e.getMessage() );
					filesProcessed ++;
					return;
				} catch ( FileNotFoundException e ) {
					String message = "Can not write metadata: file " + image.getPath() + " not found";
					TranslateFolderDialog.log.error( message, e );
					publish( message + ": " + e.getMessage() );
					filesProcessed ++;
					return;
				} catch ( IOException e ) {
					String message = "Can not write metadata for file " + image.getPath();
					TranslateFolderDialog.log.error( message, e );
					publish( message + ": " + e.getMessage() );
					filesProcessed ++;
					return;
				}
				
				String logMessage = null;
				// All three are null when no field was selected or the selected fields were empty
				// in the file, so the copy is reported as untranslated.
				if ( ( title == null ) && ( description == null ) && ( keywords == null ) ) {
					logMessage = "No metadata in file " + file.getName() + " - copied to destination folder without translation";
				} else {
					logMessage = "File " + file.getName() +
						" was successfully translated from " + sourceLanguage.getName() + 
						" to " + targetLanguage.getName();
				}
				TranslateFolderDialog.log.info( logMessage );
				publish( logMessage );
			}
			filesProcessed ++;			
		}
	}

	/**
	 * Runs on the event thread once the background work has ended.
	 */
	protected final void done() {
		dialog.getStatusPane().append( "<br><br>Translation finished: " + filesProcessed + " files processed" );
	}
	
	@Override
	protected final void process( List logMessages ) {
		// Messages published close together arrive as one list. The leading break starts them on a
		// new line, and breaks go only between entries, so messages A and B are appended as
		// <br>A<br>B.
		StringBuilder sb = new StringBuilder( 256 );
		sb.append( "<br>" );
		
		for ( int i = 0; i < logMessages.size(); i ++ ) {
			sb.append( (String)logMessages.get( i ) );
			
			if ( i != logMessages.size() - 1 ) {
				sb.append( "<br>" );
			}
		}
		dialog.getStatusPane().append( sb.toString() );
	}

	@Override
	public final Object doInBackground() {
		// The count saved below is read only after this call returns.
		ImageFile.scanFolder( new File( sourceFolder ), null, false, this );
		
		// Now, store the translation time and the number of files
		DbProperties.set( "JTranslateFolderDlg.LastTranslationTime", 
			new Long( System.currentTimeMillis() ).toString() );
		DbProperties.set( "JTranslateFolderDlg.LastTranslationNumFiles",
			new Integer( filesProcessed ).toString() );
		DbProperties.save();

		return null;
	}

}
