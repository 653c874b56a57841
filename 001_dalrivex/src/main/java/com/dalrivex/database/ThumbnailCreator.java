package com.dalrivex.database;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;

/**
 * Creates thumbnails
 */
public class ThumbnailCreator {
  // width of the thumbnail image; height is same as width;
  // this does not include border size
  private static int thumbnailSize = -1;
  // path to the files where the thumbnails are stored
  private String thumbnailDir = null;
  private static Logger log = null;

  public ThumbnailCreator() {
    if(log == null) log = Logger.getLogger(ThumbnailCreator.class);
  }

  /**
   * For each ImageFile object in the list creates a
   * thumbnail image by downscaling the image and saves it into the
   * thumbnails folder. If file already exits it checks it's timestamp, and
   * if timestamp is ok - just reports path to existing file
   *
   * @param files
   *          List of ImageFile objects to create thumbnails for
   */
  public final void createThumbnails(final List files, final ThumbnailCallback callback) {
    createThumbnailsFor(null, null, files, callback);
  }

  /**
   * Return the thumbnail directory (path to the folder where thumbnails are
   * stored)
   */
  private String getThumbnailDir() {
    // Cached after the first success. A failure returns null and is retried on the next call.
    if(thumbnailDir != null) return thumbnailDir;
    final Properties prop = new Properties();
    try (FileInputStream in = new FileInputStream(new File("DalriVex.properties"))) {
      prop.load(in);
    } catch (final FileNotFoundException e) {
      log.error("Can not find property file DalriVex.properties", e);
      return null;
    } catch (final IOException e) {
      log.error("Can not read data from the property file DalriVex.properties", e);
      return null;
    }
    final String databaseFolder = Licensing.getDerbyPath(prop);
    File fl;
    if(!(fl = new File(databaseFolder + File.separatorChar + "thumbnails")).exists()) fl.mkdir();
    else if(!fl.isDirectory()) {
      log.error("Path " + fl + " is not a directory! Can not work with thumbnails!");
      return null;
    }
    // The trailing separator lets thumbnail names be appended directly.
    return thumbnailDir = fl.getPath() + File.separatorChar;
  }

  /**
   * For each ImageFile object in the list creates a thumbnail image file
   * when needed and reports its path to the callback.
   *
   * @param fileIcons
   *          Hashtable of icons already assigned to files; files with an
   *          icon other than the default one are skipped
   * @param defaultIcon
   *          Default icon to compare to
   * @param files
   *          List ImageFile objects to create thumbnails for
   * @param callback
   *          receives created thumbnails and is asked for cancellation
   */
  public final void createThumbnailsFor(final Hashtable<ImageFile, ImageIcon> fileIcons, final ImageIcon defaultIcon, final List files, final ThumbnailCallback callback) {
    ImageFile fileDto = null;
    Connection con = null;
    PreparedStatement st = null;
    try {
      // for each file create thumbnails
      st = (con = DBConnector.getSharedConnection().acquire()).prepareStatement("SELECT * FROM files WHERE path=? FOR UPDATE",
        ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      int pos = 0;
      while(true) {
        // Cancellation is checked before each file, so the file in progress always finishes.
        if(pos >= files.size()) return;
        if(callback.isCancelled()) return;

        fileDto = (ImageFile) files.get(pos);

        // Files whose icon is something other than defaultIcon (compared by identity) are skipped.
        // A null table processes every file.
        if(fileIcons == null || fileIcons.get(fileDto) == null || (fileIcons.get(fileDto) == defaultIcon)) {
          st.setString(1, fileDto.getPath());
          ResultSet thumbnail = st.executeQuery();
          String thumbnailName;
          if(thumbnail.next()) {
            // current file have thumbnail; check if thumbnail image exist
            // and this thumbnail corresponds to the current version of file
            thumbnailName = thumbnail.getString("thumbnail_path");
            // The timestamps must match exactly. A differing value of either sign gives a new
            // thumbnail name.
            if(fileDto.getFile().lastModified() == thumbnail.getLong("timestamp") && thumbnailName != null) {
              // the thumbnail is available and corresponds to the newest version of file
              File thumbFile;
              thumbnailName = (thumbFile = new File(getThumbnailDir()+thumbnailName)).getPath();
              // check if file exist; if it does not or has a wrong size - create a new one
              BufferedImage bi;
              // Regenerated when the image is missing, unreadable or not getSize()+4 square.
              // Example: a size of 120 needs 124x124.
              if(!thumbFile.exists() || ((bi = ImageIO.read(thumbFile)) == null || bi.getWidth() != getSize() + 4 || bi.getHeight() != getSize() + 4))
                ImageIO.write(renderThumbnail(fileDto), "png", thumbFile);
            }
            else {
              // Thumbnail image was created for the old version of
              // file or image does not exist
              if(thumbnailName != null) new File(getThumbnailDir() + thumbnailName).delete();
              thumbnailName = newThumbnailName();
              File thumbFile = new File(getThumbnailDir() + thumbnailName);
              ImageIO.write(renderThumbnail(fileDto), "png", thumbFile);
              // insert new data to the database
              thumbnail.updateString("thumbnail_path", thumbnailName);
              thumbnail.updateRow();
              thumbnailName = thumbFile.getPath();
            }
            callback.onThumbnailCreated(fileDto, thumbnailName);
          }
          else {
            BufferedImage image = renderThumbnail(fileDto);
            String thumbnailFileName = newThumbnailName();
            File thumbFile = new File(getThumbnailDir() + thumbnailFileName);
            ImageIO.write(image, "png", thumbFile);
            thumbnailName = thumbFile.getPath();
            callback.onThumbnailCreated(fileDto, thumbnailName);
            // An insert failure is ignored. The image file stays, and the callback has already
            // been told about it.
            PreparedStatement ins_st = null;
            try {
              // insert new data to the database
              (ins_st = con.prepareStatement("INSERT INTO files (path,timestamp,thumbnail_path) VALUES (?,?,?)")).setString(1, fileDto.getPath());
              ins_st.setLong(2, fileDto.getFile().lastModified());
              ins_st.setString(3, thumbnailFileName);
              ins_st.executeUpdate();
            } catch (final SQLException e) {
              // insert failure is ignored
            } finally {
              if(ins_st != null) try { ins_st.close(); } catch (final SQLException e) { log.error("Can not close statement", e); }
            }
          }
          thumbnail.close();
        }
        pos++;
      }
    } catch (final SQLException e) {
      // A failure on one file ends the whole run. The message is null if it fails before the first
      // file.
      final String err = fileDto == null ? null : "Thumbnail creation failed for file [" + fileDto.getPath() + "]: ";
      log.error(err, e);
    } catch (final IOException e) {
      final String err = fileDto == null ? null : "Thumbnail creation failed for file [" + fileDto.getPath() + "]: ";
      log.error(err, e);
    } finally {
      // Closing the statement also closes its open result set.
      if(st != null) try { st.close(); } catch (final SQLException e) { log.error("Can not close statement", e); }
      if(con != null) DBConnector.getSharedConnection().close();
    }
  }

  private static String newThumbnailName() {
    StringBuilder thumbnailName;
    (thumbnailName = new StringBuilder()).append("t_");
    // Base-36 of a random long, e.g. 35 gives "t_z.png". Math.abs leaves Long.MIN_VALUE negative,
    // so a name can contain '-'.
    thumbnailName.append(Long.toString(Math.abs(new Random().nextLong()), 36));
    thumbnailName.append(".png");
    return thumbnailName.toString();
  }

  /**
   * @return thumbnail width plus border
   */
  public static final int getWidth() {
    // The border is 2 pixels on each side: 120 gives 124.
    return getSize() + 4;
  }

  /**
   * @return thumbnail height plus border
   */
  public static final int getHeight() {
    return getSize() + 4;
  }

  /**
   * Create a thumbnail image for this file
   *
   * @param imageFile
   *          is file to generate thumbnail for
   * @return generated thumbnail image or null if the image can not be read
   */
  private static BufferedImage renderThumbnail(final ImageFile imageFile) {
    BufferedImage img;
    Image readImage;
    readImage = ((new ImageIcon(imageFile.getPath())).getImage());
    if(readImage == null) {
      log.error("Can not create thumbnail for file [" + imageFile.getPath() + "]: no image returned on read attempt");
      return null;
    }
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    img = gc.createCompatibleImage(getSize() + 4, getSize() + 4);
    Graphics g = img.getGraphics();
    g.setColor(Resources.grayColor);
    // The gray fill forms the 2-pixel border and the empty bands around non-square images.
    g.fillRect(0, 0, getSize() + 4, getSize() + 4);
    int w = readImage.getWidth(null);
    int h = readImage.getHeight(null);
    int wr;
    int hr;
    // Fits the longer side to getSize(), using integer division. Example: 600x400 at size 120
    // gives 120x80 with offsets wd=2, hd=(124-80)/2+2=24. A square image gives 120x120 at (2,2).
    wr = (w > h ? getSize() : (getSize() * w / h));
    hr = (h > w ? getSize() : (getSize() * h / w));
    int wd = (w < h ? (getSize() + 4 - wr) / 2 + 2 : 2);
    int hd = (h < w ? (getSize() + 4 - hr) / 2 + 2 : 2);
    // Transparent pixels are drawn over white.
    g.drawImage(readImage, wd, hd, wr, hr, Color.WHITE, null);
    g.dispose();
    return img;
  }

  /**
   * Returns size of thumbnail image (the length of it's side); the value is
   * read from preferences once (120 by default) and stored back
   */
  private static final int getSize() {
    // Read once per run and written back, so preferences hold the default. Later preference
    // changes are not seen by this static cache. A non-numeric value throws NumberFormatException.
    if(thumbnailSize == -1) {
      final String size;
      thumbnailSize = (size = DbProperties.get("Preferences.FileList.ThumbnailSize")) == null ? 120 : Integer.parseInt(size);
      DbProperties.set("Preferences.FileList.ThumbnailSize", Integer.toString(thumbnailSize));
    }
    return thumbnailSize;
  }
}
