package com.dalrivex.database;

import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.MetadataException;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.ui.DialogUtils;
import com.dalrivex.ui.FileSelectionHandler;
import com.dalrivex.ui.MainFrame;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Operates with Keywords index stored in the database
 */
public class KeywordIndexer {

  // logger instance
  private static Logger log = null;
  // reference to UI panel (for getting access to UI components)
  private final MainFrame panel;

  public KeywordIndexer(final MainFrame panel) {
    this.panel = panel;
    // The static methods also log through this field, so it is set on first construction.
    if(log == null) log = Logger.getLogger(KeywordIndexer.class);
  }

  /**
   * A null first text equals a null or empty second text. Otherwise the comparison is exact and
   * case-sensitive. Example: sameText(null, "") is true and sameText("", null) is false.
   */
  private static boolean sameText(final String text1, final String text2) {
    if(text1 == null) return !(text2 != null && text2.length() != 0);
    return text1.equals(text2);
  }

  public final boolean saveChanges() {
    final ImageFile selected;
    final String title = panel.getTitleField().getText();
    final String description = panel.getDescriptionField().getText();
    final String keywords = panel.getKeywordsPane().getText();

    try {
      (selected = panel.getSelectedFile()).writeMetadata(title, description, keywords);
      // The pane is reloaded from the file so it shows the keywords as the file stored them.
      panel.getKeywordsPane().setText(selected.getKeywords());
      indexFile(selected);
    } catch (final Exception e) {
      final String err = "Failed to save modified IPTC data into the file [" + panel.getSelectedFile().getPath() + "]";
      log.error(err, e);
      DialogUtils.showErrorMessage(err + "\n" + e.getMessage());
    }
    // Always returns true. A failed save is logged and reported in a dialog.
    return true;
  }

  /**
   * True when any of title, description or keywords differs from the file. A metadata read failure
   * counts as no change, so no prompt follows.
   */
  private boolean hasUnsavedChanges(final ImageFile selected) {
    try {
      return !(sameText(selected.getTitle(), panel.getTitleField().getText())
        && sameText(selected.getDescription(), panel.getDescriptionField().getText())
        && sameText(selected.getKeywords(), panel.getKeywordsPane().getText()));
    } catch (final JpegProcessingException e) {
      log.error("Failed to compare IPTC data:", e);
    } catch (final MetadataException e) {
      log.error("Failed to compare IPTC data:", e);
    }
    return false;
  }

  public final boolean promptSaveChanges(final ImageFile selected) {
    if(selected == null) return true;
    panel.getMetadataController().close();

    if(hasUnsavedChanges(selected)) {
      // Answering No reloads the fields from the selected file, discarding the edits. The method
      // always returns true.
      if(JOptionPane.showConfirmDialog(panel,
        "Some metadata for file " + selected.getName() + " was changed.\nWould you like to save your changes?",
        "Save changes?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) saveChanges();
      else
        panel.showFileMetadata(panel.getSelectedFile());
    }
    return true;
  }

  /**
   * Validates the ImageFile metadata:<ul>
   * <li>title length cannot be zero</li>
   * <li>at least the minimum number of keywords (5 unless set in preferences)</li>
   * </ul>
   *
   * @param imageFile
   *          File object to validate
   * @param showDialog
   *          not used; no dialog is shown
   * @return True if valid, False otherwise
   */
  public static boolean hasValidMetadata(final ImageFile imageFile, final boolean showDialog) {
    // Any exception while reading metadata makes the file invalid. No dialog is shown whatever
    // showDialog says.
    try {
      final String title = imageFile.getTitle();
      imageFile.getDescription();
      return validateMetadata(title, imageFile.getKeywords(), false);
    } catch (final Exception e) {
      log.error("Error: ", e);
      return false;
    }
  }

  /**
   * Validates the Title field and Keywords field:<ul>
   * <li>title length cannot be zero</li>
   * <li>at least the minimum number of keywords (5 unless set in preferences)</li>
   * </ul>
   *
   * @return True if valid, False otherwise
   */
  public final boolean validateInput(final boolean showDialog) {
    String title = panel.getTitleField().getText();
    panel.getDescriptionField().getText();
    String keywords = panel.getKeywordsPane().getText();
    return validateMetadata(title, keywords, showDialog);
  }

  private static boolean validateMetadata(final String title, final String keywords, final boolean showDialog) {
    // title must not be empty
    if(title == null || title.length() == 0) {
      if(showDialog) DialogUtils.showErrorMessage("Title can not be empty" + "\n" + "Please fill in the image title");
      return false;
    }
    // Defaults to 5 when the preference is unset. A non-numeric value throws
    // NumberFormatException.
    final int minKeywords = Integer.parseInt(DbProperties.get("Preferences.Keywords.Min") == null ? "5" : DbProperties.get("Preferences.Keywords.Min"));
    List<String> words;
    // Null keywords, or a null result from parsing, fail validation.
    if(keywords != null && (words = ImageFile.parseKeywords(keywords)) != null && words.size() >= minKeywords) return true;
    if(showDialog) DialogUtils.showErrorMessage("Please provide at least " + minKeywords + " keywords");
    return false;
  }

  /**
   * Get the file ID for the file, if file is in index. If not - return value will be less then 1.
   */
  public static int getFileId(final ImageFile imageFile) {
    if(imageFile == null) return -1;
    return queryFileId(imageFile);
  }

  /**
   * Fast version of file indexing: does not require user interaction <p>
   * Indexes the file by adding any new keywords and increase rank by one for existing keywords. <p>
   * Checks for file time stamp in the DB. If file stamp is not current - deletes file ranks in DB. <p>
   * 
   * @return file id of the indexed file; if file was not indexed or file is null it will return value less then 1
   */
  public static int indexFile(final ImageFile imageFile) {
    // A null file, an up-to-date entry aside, or any logged failure that happens before the fid is
    // known gives -1.
    if(imageFile == null) return -1;
    int fid = -1;
    Connection con = null;
    try {
      final List<PreparedStatement> statements = prepareStatements(con = DBConnector.getSharedConnection().acquire());
      fid = indexFileRecord(imageFile, statements);
    } catch (final SQLException e) {
      log.error("Can not index file " + imageFile.getPath(), e);
    } catch (final MetadataException e) {
      log.error("File [" + imageFile.getPath() + "]: failed to get metadata", e);
    } catch (final JpegProcessingException e) {
      log.error("File [" + imageFile.getPath() + "]: problems parsing JPEG file", e);
    } finally {
      // The shared connection is closed only if open() succeeded.
      if(con != null) DBConnector.getSharedConnection().close();
    }
    return fid;
  }

  /**
   * Indexes files based on values from <code>files</code> list.
   * 
   * @param files
   *          List of files to index
   * @param callback
   *          for status and cancellation handling
   */
  public static void indexFiles(final List<File> files, final FileSelectionHandler callback) {
    if(files == null) return;
    File file = null;
    Connection con = null;

    try {
      final List<PreparedStatement> statements = prepareStatements(con = DBConnector.getSharedConnection().acquire());
      if(callback != null) callback.setFileCount(files.size());
      int pos = 0;
      // Processing stops early once callback.isIndexingCancelled() is true. With a null callback the loop runs
      // through the whole list.
      while(pos < files.size() && (callback == null || !callback.isIndexingCancelled())) {
        file = files.get(pos);
        if(callback != null) callback.beforeFileIndexing(file, pos);
        indexFileRecord(ImageFile.fromFile(file), statements);
        if(callback != null) callback.afterFileIndexing(file, pos);
        // Throttling: the sleep happens at positions 0, 5, 10, and so on, and the other positions
        // yield. Example: 12 files give three 300 ms pauses, 900 ms in total.
        if(((pos++) % 5) == 0) try {
          Thread.sleep(300L);
        } catch (final InterruptedException e) {
          // An interrupted sleep is only logged, and the loop goes on.
          log.error("Sleep interrupted", e);
        }
        else Thread.yield();
      }
      
    } catch (final SQLException e) {
      // Any exception ends the whole run. The remaining files are not indexed, and file names the
      // one being processed.
      log.error("Failed indexing file " + (file == null ? "null" : file.getPath()), e);
    } catch (final MetadataException e) {
      log.error("File [" + (file == null ? "null" : file.getPath()) + "]: failed to get metadata", e);
    } catch (final JpegProcessingException e) {
      log.error("File [" + (file == null ? "null" : file.getPath()) + "]: problems parsing JPEG file", e);
    } finally {
      if(con != null) DBConnector.getSharedConnection().close();
    }

  }

  /**
   * Given image file find it's file ID in the DB
   * 
   * @param imageFile
   *          Image file to look up
   * @return file_id database unique identifier of the file in the index or
   *         -1 on failure
   */
  public static int queryFileId(final ImageFile imageFile) {
    ResultSet rs = null;
    Connection con = null;
    int id = -1;
    try {
      final List<PreparedStatement> statements = prepareStatements(con = DBConnector.getSharedConnection().acquire());
      statements.get(ST_SELECT_FID).setString(1, imageFile.getPath());
      // Returns the first matching fid. It is -1 when the path is absent or the query fails.
      if((rs = statements.get(ST_SELECT_FID).executeQuery()).next()) return rs.getInt(1);
    } catch (final SQLException e) {
      log.error("File [" + imageFile.getPath() + "]: can not get file ID from the DB", e);
    } finally {
      try {
        if(rs != null) rs.close();
      } catch (final SQLException e) {
        log.error("Can not close ResultSet connection", e);
      }
      if(con != null) DBConnector.getSharedConnection().close();
    }
    return id;
  }

  /**
   * Index file stored in the database. If file already in the database -
   * checks file' timestamp. <p>
   * If timestamp in the database is not older than the file - nothing is updated<br>
   * If it is older - the timestamp is updated, ranks of the file's keywords
   * are decreased by the number of fields that hold them and the file's keyword records are removed<br>
   * If file not in DB at all, a new record with file's timestamp is created<br>
   * Then keywords of title, description and keywords are indexed for the file
   *
   * @param imageFile
   *          file to index
   * @return the 'fid' value for the file in the database
   * @throws SQLException
   * @throws JpegProcessingException
   * @throws MetadataException
   */
  private static int indexFileRecord(final ImageFile imageFile, final List<PreparedStatement> statements)
    throws SQLException, JpegProcessingException, MetadataException {
    int fileId = -1;
    // Holding the "files" lock across the select and the insert keeps two indexing threads in this
    // JVM from both finding no row for the same path and both inserting one.
    synchronized(NamedLocks.forName("files")) {
      // locate the 'fid' value in the database for this file
      statements.get(ST_SELECT_EXISTING_FILE_ROW).setString(1, imageFile.getPath());
      ResultSet rs = statements.get(ST_SELECT_EXISTING_FILE_ROW).executeQuery();
      // if file record already exists in DB
      if(rs.next()) {
        // get fid and timestamp for this file from the db
        fileId = rs.getInt("fid");
        final long ts = rs.getLong("timestamp");
        if(log.isDebugEnabled()) log.debug("File [" + imageFile.getPath() + "]: fid=" + fileId + ", timestamp=" + ts);
        // if timestamp in db for the file is current - just leave it alone
        if(ts >= imageFile.lastModified()) return fileId;

        // timestamp in db for this file is old - change the fid time to the
        // files current
        statements.get(ST_UPDATE_EXISTING_FILE).setLong(1, imageFile.lastModified());
        // Ranks are lowered before this file's keywords_files rows are deleted, because the rank
        // update finds the keyword ids through those rows; with the rows gone first, no rank would
        // change.
        statements.get(ST_UPDATE_EXISTING_FILE).setInt(2, fileId);
        statements.get(ST_UPDATE_EXISTING_FILE).execute();
        if(log.isDebugEnabled()) log.debug("File [" + imageFile.getPath() + "], fid=" + fileId + " has an old timestamp, modifying to " + imageFile.lastModified());
        // reduce ranks of all keywords, where subquery
        // "kid IN (select kid from keywords_files where fid = ?)
        statements.get(ST_DECREASE_KEYWORD_RANK_FOR_FILE).setInt(1, fileId);
        statements.get(ST_DECREASE_KEYWORD_RANK_FOR_FILE).setInt(2, fileId);
        statements.get(ST_DECREASE_KEYWORD_RANK_FOR_FILE).executeUpdate();
        // delete zero-ranks records and records with this 'fid' from
        // 'keywords_files' table
        statements.get(ST_DELETE_UNREFERENCED_RANKS).executeUpdate();
        statements.get(ST_DELETE_FILE_INDEX).setInt(1, fileId);
        statements.get(ST_DELETE_FILE_INDEX).executeUpdate();
        if(log.isDebugEnabled()) log.debug("File [" + imageFile.getPath() + "], fid=" + fileId + " reduce ranks for existing keywords, delete zero-ranks records and records with this 'fid' from 'keywords_files' table");

        // if this is not up-to-date file in the DB - then index all keywords, associate them with this file,
        // increase rank by one for every keyword if thet already in the DB,
        // and add new keyword records to the DB if necessary
      }
      else {
        // assign new fid for this file
        statements.get(ST_INSERT_NEW_FILE).setString(1, imageFile.getName());
        statements.get(ST_INSERT_NEW_FILE).setLong(2, imageFile.lastModified());
        statements.get(ST_INSERT_NEW_FILE).setString(3, imageFile.getPath());
        statements.get(ST_INSERT_NEW_FILE).execute();
        // The new fid comes from the generated key of the insert.
        ResultSet rsk = statements.get(ST_INSERT_NEW_FILE).getGeneratedKeys();
        rsk.next();
        fileId = rsk.getInt(1);
      }

      // retrieve all keywords for this file and reindex them
      // (type 1 - title, 2 - description, 3 - keywords)
      indexKeywords(imageFile.getTitle(), fileId, 1, statements);
      indexKeywords(imageFile.getDescription(), fileId, 2, statements);
      indexKeywords(imageFile.getKeywords(), fileId, 3, statements);

    } // synchronized(NamedLocks.forName("files"))
    return fileId;
  }

  /**
   * Lower-cases and removes duplicates, keeping sorted order. A null list gives null. Example:
   * ["Sky", "sky", "Blue"] gives {"blue", "sky"}.
   */
  private static TreeSet toLowerCaseSet(final List<String> words) {
    if(words == null) return null;
    final TreeSet out = new TreeSet();
    for (int i = 0; i < words.size(); i++)
      out.add(words.get(i).toLowerCase());
    return out;
  }

  private static void indexKeywords(final String keywordsStr, final int fid, final int type, final List<PreparedStatement> statements) throws SQLException {
    final TreeSet<String> uniqueWords;
    // Nothing to index when parsing returns null.
    if((uniqueWords = toLowerCaseSet(ImageFile.parseKeywords(keywordsStr))) == null) return;

    for (final String word : uniqueWords) {
      final String keyword = word.toLowerCase();
      int kid;
      statements.get(ST_SELECT_KEYWORD).setString(1, keyword);
      final ResultSet rs = statements.get(ST_SELECT_KEYWORD).executeQuery();
      // keyword is in DB - increase it's rank
      if(rs.next()) {
        kid = rs.getInt("id");
        // Rank increases are batched and only sent after the loop.
        statements.get(ST_INCREASE_KEYWORD_RANK).setInt(1, kid);
        statements.get(ST_INCREASE_KEYWORD_RANK).addBatch();
        // keyword is not in the DB - add new keyword
      }
      else {
        statements.get(ST_INSERT_KEYWORD).setString(1, keyword);
        // The insert runs at once, not in a batch, because its generated id is needed for the
        // keywords_files row below.
        statements.get(ST_INSERT_KEYWORD).executeUpdate();
        ResultSet rsk = statements.get(ST_INSERT_KEYWORD).getGeneratedKeys();
        rsk.next();
        kid = rsk.getInt(1);
      }
      // now check if this fileid has a keyword tied to it in the index
      statements.get(ST_SELECT_KEYWORD_FILE).setInt(1, kid);
      statements.get(ST_SELECT_KEYWORD_FILE).setInt(2, fid);
      statements.get(ST_SELECT_KEYWORD_FILE).setInt(3, type);
      ResultSet filesKw = statements.get(ST_SELECT_KEYWORD_FILE).executeQuery();
      // COUNT always returns exactly one row, so next() needs no check.
      filesKw.next();
      // if there is no such keyword - add it to the index
      if(filesKw.getInt(1) == 0) {
        statements.get(ST_INSERT_KEYWORD_FILE).setInt(1, kid);
        statements.get(ST_INSERT_KEYWORD_FILE).setInt(2, fid);
        statements.get(ST_INSERT_KEYWORD_FILE).setInt(3, type);
        statements.get(ST_INSERT_KEYWORD_FILE).addBatch();
      }
    }
    statements.get(ST_INCREASE_KEYWORD_RANK).executeBatch();
    statements.get(ST_INSERT_KEYWORD_FILE).executeBatch();
  }

  /**
   * Perform file search based on provided filter keywords
   *
   * @param keywordsStr
   *          string with keywords to search for
   * @param searchTypes
   *          List of integer types
   * @return List files (list of ImageFile objects) matching search criteria or null if
   *         nothing found according to search criteria
   */
  public static List searchFiles(final String keywordsStr, final List<Integer> searchTypes) {

    final String OR = " OR";
    final TreeSet<String> uniqueWords;
    // Null or empty search text returns null without querying.
    if((uniqueWords = toLowerCaseSet(ImageFile.parseKeywords(keywordsStr))) == null || uniqueWords.size() == 0) return null;

    final StringBuilder queryStr = new StringBuilder();
    // Example with types [1, 3] and words {"blue", "sky"}: "... AND ( keywords_files.type=1 OR
    // keywords_files.type=3 ) AND ( keywords_ranks.keyword=? OR keywords_ranks.keyword=? )". A
    // file matches on any word, not all of them.
    queryStr.append("SELECT DISTINCT files.path " + "FROM files, keywords_ranks, keywords_files "
      + "WHERE keywords_files.kid=keywords_ranks.id " + "AND files.fid=keywords_files.fid AND ");
    if(searchTypes != null && searchTypes.size() > 0) {
      // add keyword type filters
      if(searchTypes.size() > 1) queryStr.append("(");
      for (int i = 0; i < searchTypes.size(); i++) {
        queryStr.append(" keywords_files.type=" + searchTypes.get(i).toString());
        if(i != searchTypes.size() - 1) queryStr.append(OR);
      }
      if(searchTypes.size() > 1) queryStr.append( " )");

      queryStr.append(" AND");
    }
    if(uniqueWords.size() > 1) queryStr.append(" (");
    Iterator<String> it = uniqueWords.iterator();
    while(it.hasNext()) {
      it.next();
      // keywords are bound as statement parameters
      queryStr.append(" keywords_ranks.keyword=?");
      if(it.hasNext()) queryStr.append(OR);
    }
    if(uniqueWords.size() > 1) queryStr.append(" )");
    if(log.isDebugEnabled()) log.debug("Select string is:\n " + queryStr.toString());
    Connection con = null;
    try {
      final PreparedStatement st = (con = DBConnector.getSharedConnection().acquire()).prepareStatement(queryStr.toString());
      int param = 1;
      // Values are bound in the same set iteration order that produced the placeholders, so their
      // count and order match.
      for (final String word : uniqueWords)
        st.setString(param++, word);
      final ResultSet rs = st.executeQuery();
      // Stays null when no row matches. It becomes an empty list when rows match but none of their
      // files still exist.
      List results = null;
      if(rs != null) {
        String path;
        while(rs.next()) {
          if(results == null) results = new ArrayList();
          // check is file exists
          path = rs.getString("path");

          if(log.isTraceEnabled()) log.trace("Found file with path [" + path + "]");

          File fl;
          // Paths whose file is gone are dropped from the results. Their index rows are left in
          // the database.
          if((fl = new File(path)).exists()) {
            results.add(ImageFile.fromFile(fl));
            if(log.isDebugEnabled()) log.debug("File [" + path + "] verified - exist; added to the results list");
          }
        }
      }
      return results;
    } catch (final SQLException e) {
      log.error("Failed to select keywords[" + keywordsStr + "] from the DB", e);
    } finally {
      if(con != null) DBConnector.getSharedConnection().close();
    }
    return null;
  }

  // statements that make frequently use
  private static final int ST_SELECT_KEYWORD = 0;
  private static final int ST_INCREASE_KEYWORD_RANK = 1;
  private static final int ST_INSERT_KEYWORD = 2;
  private static final int ST_INSERT_KEYWORD_FILE = 3;
  private static final int ST_SELECT_EXISTING_FILE_ROW = 4;
  private static final int ST_UPDATE_EXISTING_FILE = 5;
  private static final int ST_SELECT_KEYWORDS_FOR_FILE = 6;
  private static final int ST_SELECT_RANK_FOR_KEYWORD = 7;
  private static final int ST_DELETE_RECORD_FROM_KEYWORDS_RANK = 8;
  private static final int ST_DECREASE_KEYWORD_RANK = 9;
  private static final int ST_DECREASE_KEYWORD_RANK_FOR_FILE = 10;
  private static final int ST_INSERT_NEW_FILE = 11;
  private static final int ST_SELECT_KEYWORD_FILE = 12;
  private static final int ST_DELETE_UNREFERENCED_RANKS = 13;
  private static final int ST_DELETE_FILE_INDEX = 14;
  private static final int ST_SELECT_FID = 15;

  private static List<PreparedStatement> prepareStatements(final Connection con) throws SQLException {
    // add(index, element) needs the indices in ascending order from 0 (index equal to the current
    // size), or it throws IndexOutOfBoundsException. All 16 statements are prepared on every call.
    final List<PreparedStatement> prepStatements = new ArrayList<PreparedStatement>(16);
    prepStatements.add(ST_SELECT_KEYWORD, con.prepareStatement("SELECT id FROM keywords_ranks WHERE keyword=?"));
    prepStatements.add(ST_INCREASE_KEYWORD_RANK, con.prepareStatement("UPDATE keywords_ranks SET rank=rank+1 WHERE id=?"));
    prepStatements.add(ST_INSERT_KEYWORD, con.prepareStatement("INSERT INTO keywords_ranks (keyword, rank) VALUES( ?, 1)", Statement.RETURN_GENERATED_KEYS));
    prepStatements.add(ST_INSERT_KEYWORD_FILE, con.prepareStatement("INSERT INTO keywords_files (kid, fid, type) VALUES( ?, ?, ?)"));
    prepStatements.add(ST_SELECT_EXISTING_FILE_ROW, con.prepareStatement("SELECT fid, timestamp FROM files WHERE path=?"));
    prepStatements.add(ST_UPDATE_EXISTING_FILE, con.prepareStatement("UPDATE files SET timestamp=? WHERE fid=?"));
    prepStatements.add(ST_SELECT_KEYWORDS_FOR_FILE, con.prepareStatement("SELECT kid FROM keywords_files WHERE fid=?"));
    prepStatements.add(ST_SELECT_RANK_FOR_KEYWORD, con.prepareStatement("SELECT rank FROM keywords_ranks WHERE id=?"));
    prepStatements.add(ST_DELETE_RECORD_FROM_KEYWORDS_RANK, con.prepareStatement("DELETE FROM keywords_ranks WHERE id=?"));
    prepStatements.add(ST_DECREASE_KEYWORD_RANK, con.prepareStatement("UPDATE keywords_ranks SET rank=? WHERE id=?"));
    prepStatements.add(ST_DECREASE_KEYWORD_RANK_FOR_FILE, con.prepareStatement("UPDATE keywords_ranks SET rank=rank-(SELECT COUNT(*) FROM keywords_files WHERE keywords_files.kid=keywords_ranks.id AND keywords_files.fid=?) WHERE id IN (SELECT kid FROM keywords_files WHERE fid=?)"));
    prepStatements.add(ST_INSERT_NEW_FILE, con.prepareStatement("INSERT INTO files (name, timestamp, path) VALUES(?, ?, ?)", Statement.RETURN_GENERATED_KEYS));
    prepStatements.add(ST_SELECT_KEYWORD_FILE, con.prepareStatement("SELECT COUNT (*) FROM keywords_files WHERE kid=? AND fid=? AND type=?"));
    prepStatements.add(ST_DELETE_UNREFERENCED_RANKS, con.prepareStatement("DELETE FROM keywords_ranks WHERE rank=0"));
    prepStatements.add(ST_DELETE_FILE_INDEX, con.prepareStatement("DELETE FROM keywords_files WHERE fid=?"));
    prepStatements.add(ST_SELECT_FID, con.prepareStatement("SELECT fid FROM files WHERE path=?"));
    return prepStatements;
  }
}
