/*
 * Makes or reuses thumbnail images for a list of image files and records them in the files table.
 * createThumbnails holds the shared connection for the whole batch and looks up each file's row by
 * path. It regenerates the thumbnail when the row's timestamp differs from the file's
 * last-modified time or the thumbnail file is missing, and it inserts a row for files not yet
 * known. Thumbnails are made by running ImageMagick convert into a thumbnails folder under the DB
 * path. The size comes from the properties table and is cached for the life of the process.
 */
package com.dalrivex.db;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.SystemUtils;

public class ThumbnailCreator
{
	
	/**
	 * -1 means not loaded yet; getSize() replaces it on first use.
	 */
	private static int thumbnailSize = -1;
	private static String thumbnailDir = null;
	private static Logger logger = null;

	
	public ThumbnailCreator()
	{
		if(logger==null)
		{
			logger = Logger.getLogger(ThumbnailCreator.class);
		}
		
	}
	
	public final void createThumbnails(List imageFileList, ThumbnailListener listener)
	{
		createThumbnails(null, null, imageFileList, listener);
	}
	
	private static String getThumbnailDir()
	{
		// Only a usable directory is cached. A path that exists as a non-directory gives null and
		// is checked again on the next call.
		if(thumbnailDir!=null)
			return thumbnailDir;
		String dbDir = SharedConnection.getDbPath();
		File thumbnailDirectory = new File(dbDir + File.separatorChar + "thumbnails");
		if (!thumbnailDirectory.exists())
		{
			thumbnailDirectory.mkdir();
		} 
		else if (!thumbnailDirectory.isDirectory())
		{
			logger.error("Path " + thumbnailDirectory + " is not a directory! Can not work with thumbnails!");
			return null;
		}
		thumbnailDir = thumbnailDirectory.getPath() + File.separatorChar;
		return thumbnailDir;
	}

	public final void createThumbnails(Hashtable thumbnailTable, ImageIcon defaultHtmlIcon, List imageFileList, ThumbnailListener listener)
	{
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		
		ImageFile imageFile = null;
		try
		{
			connection = DBConnector.getSharedConnection().acquire();
			
			// Prepared once with a scrollable, updatable cursor, so matching rows can be changed
			// in place with updateRow instead of a separate UPDATE.
			preparedStatement = connection.prepareStatement("SELECT * FROM files WHERE path=? FOR UPDATE", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

			for(int i=0;i<imageFileList.size();i++)
			{
				// The listener is checked before each file, so a stop request skips the rest of
				// the list while the work already done is still released and committed.
				if(listener.isStopRequested()) break;
				
				imageFile = (ImageFile) imageFileList.get(i);
				
				// A file is skipped only when the table already holds an icon other than
				// defaultHtmlIcon. An entry that is the default icon, compared by reference, is
				// still processed.
				if(thumbnailTable!=null && thumbnailTable.get(imageFile)!=null && thumbnailTable.get(imageFile)!=defaultHtmlIcon)
				{
					logger.debug(String.format("Thumbails for file %s already exists", imageFile.getPath()));
					continue;
				}
				preparedStatement.setString(1, imageFile.getPath());
				ResultSet recordSet = preparedStatement.executeQuery();
				if (recordSet.next())
				{
					String fileName = recordSet.getString("thumbnail_path");
					
					File file = fileName==null ? null : new File(ThumbnailCreator.getThumbnailDir()+fileName);
					
					// Regenerates when any of three conditions holds: the file changed (for
					// example a stored timestamp of 0 versus a real last-modified time), no
					// thumbnail name is stored, or the stored file is gone.
					if(imageFile.getFile().lastModified() != recordSet.getLong("timestamp") || 
					   file==null || !file.exists()  )
					{
						fileName = ThumbnailCreator.generateThumbnail(imageFile);
						recordSet.updateString("thumbnail_path", fileName);
						recordSet.updateLong("timestamp", imageFile.getFile().lastModified());
						recordSet.updateRow();
					}
					// The listener always gets the full path: the thumbnail directory, which ends
					// with a separator, plus the stored or new file name.
					listener.onThumbnailReady(imageFile, getThumbnailDir()+fileName);
				} 
				else
				{
					
					String fileName = generateThumbnail(imageFile);
					// The listener is told before the insert, so a failed insert is only logged;
					// the thumbnail file exists without a row, and the loop goes on.
					listener.onThumbnailReady(imageFile, getThumbnailDir()+fileName);
					PreparedStatement insertStatement = null;
					try
					{
						insertStatement = connection.prepareStatement("INSERT INTO files (path, timestamp, thumbnail_path) VALUES (?,?,?)");
						insertStatement.setString(1, imageFile.getPath());
						insertStatement.setLong(2, imageFile.getFile().lastModified());
						insertStatement.setString(3, fileName);
						insertStatement.executeUpdate();
					} catch (SQLException sqlEx)
					{
						logger.error(sqlEx);
					}
					finally
					{
						if(insertStatement!=null) insertStatement.close();
					}
				}
				recordSet.close();
			}


		} catch (Exception e)
		{
			// Any other error, including one from convert or getSize(), ends the whole batch. The
			// message names the file being handled when it happened.
			String p = (imageFile==null?null:("Thumbnail creation failed for file ["+imageFile.getPath()+"]: ")); 
			logger.error(p,e);
		}
		finally
		{
			
			if(preparedStatement!=null) try { preparedStatement.close(); } catch (SQLException sqlEx) { logger.error(sqlEx); }
			// Releasing the shared connection commits the batch once the outermost holder releases
			// it.
			if(connection!=null) DBConnector.getSharedConnection().close();
		}
	}
	

	public static final int getWidth()
	{
		// Adds 4 pixels to the thumbnail size, for example 120 becomes 124; the height uses the
		// same value.
		return ThumbnailCreator.getSize()+4;
	}

	public static final int getHeight()
	{
		return ThumbnailCreator.getSize()+4;
	}
	
	private static String generateThumbnail(ImageFile imageFile) throws Exception
	{
		File sourceFile = imageFile.getFile();
	    File destinationFile = null;
	    String fileName = null;
	    
		// The name is "t_" plus a random long in base 36 plus ".jpg", so regenerating makes a new
		// file instead of overwriting the old one.
		fileName = "t_"+Long.toString(Math.abs(new Random().nextLong()), Character.MAX_RADIX)+".jpg";
		destinationFile = new File(ThumbnailCreator.getThumbnailDir() + fileName);
		int thumbnailSize = ThumbnailCreator.getSize();
        // The options have convert decode at about 500x500, shrink to fit a size-by-size box, pad
        // on a white background to exactly that box, and strip metadata.
        Process p = SystemUtils.runImageMagickCommand(SystemUtils.getImageMagickBinDir()+
				"convert", sourceFile, destinationFile,
				"-define jpeg:size=500x500 -thumbnail "+thumbnailSize+"x"+thumbnailSize+
				" -background white -gravity center -extent "+thumbnailSize+"x"+thumbnailSize+
				" -strip -gravity south -font \""+SystemUtils.getImageMagickDir()+"VeraSe.ttf\"", logger);
		
		// Blocks until convert exits, so the file should be written before its name is stored or
		// passed on.
		p.waitFor();
        
		if (logger.isDebugEnabled())
			logger.debug("Created thumbnail " + ThumbnailCreator.getThumbnailDir() + fileName + " for file: "
			        + imageFile.getPath());
		
		return fileName;
	}
	
	private static final int getSize()
	{
		if(ThumbnailCreator.thumbnailSize==-1)
		{
			// Called while createThumbnails may already hold the shared connection. The nested
			// acquire in DbProperties only raises the shared counter, so nothing is committed
			// mid-batch.
			String sizeString = DbProperties.get("Preferences.FileList.ThumbnailSize");
			// Falls back to 120 when the property is absent. A non-numeric value throws
			// NumberFormatException, and thumbnailSize stays -1.
			ThumbnailCreator.thumbnailSize = sizeString==null?120:Integer.parseInt(sizeString);
			// Writes the value back so the property exists in the database after the first use.
			DbProperties.set("Preferences.FileList.ThumbnailSize", Integer.toString(ThumbnailCreator.thumbnailSize));
		}
		
		return ThumbnailCreator.thumbnailSize;
	}
	

}
