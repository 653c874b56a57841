/*
 * Writes keywords supplied by a subclass to a text file the user picks. actionPerformed opens a
 * save dialog and forces a .txt or .csv ending. It stores the chosen folder in DbProperties, then
 * calls beginExport and pulls keywordCount() keywords through nextKeyword. These are written comma
 * separated in UTF-16, and endExport is called whether writing succeeded or failed. The chooser is
 * built once per instance, on first use, and starts in the last stored export folder.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.indexing.ImageFile;

public abstract class KeywordExportAction
  implements ActionListener
{
  private JFileChooser  fileChooser = null;
  /**
   * Shared by all instances and created by the first constructor call.
   */
  private static Logger log         = null;

  public KeywordExportAction()
  {
    super();
    if (log == null)
      log = Logger.getLogger(KeywordExportAction.class);
  }

  public abstract Window getOwner();

  private JFileChooser getFileChooser()
  {
    if (fileChooser == null)
    {
      // Set up file chooser
      String key = "Keywords.FileExport.folder";
      String wd = DbProperties.get(key);

      // With no stored folder, the chooser starts in its default directory.
      fileChooser = (wd == null) ? new JFileChooser() : new JFileChooser(wd);
      fileChooser.setFileFilter(new KeywordsFileFilter(this));
    }

    return fileChooser;
  }

  /**
   * Saves keywords to a text file in UTF-16 encoding. Keywords are separated by
   * comma: keyword1,keyword2,keyword3
   * 
   */
  public void actionPerformed(ActionEvent e)
  {
    // A cancelled dialog returns before beginExport, so endExport is not called either.
    if (getFileChooser().showSaveDialog(getOwner()) != JFileChooser.APPROVE_OPTION)
      return;

    OutputStreamWriter out = null;
    File f = getFileChooser().getSelectedFile();

    String p = f.getPath();
    // make sure a dot extension is set up
    if (!(p.endsWith(".txt") || p.endsWith(".csv")))
    {
      p += ".csv";
      f = new File(p);
    }

    // store current directory in user preferences
    DbProperties.set("Keywords.FileExport.folder", ImageFile.directoryOf(f));

    String log_msg, kw = null;
    try
    {
      this.beginExport();
      out = new OutputStreamWriter(new FileOutputStream(f), "UTF-16");
      // keywordCount() is read again on every pass, and a comma goes only between keywords, so
      // three keywords give "a,b,c" with no trailing comma.
      for (int i = 0; i < this.keywordCount(); i++)
      {
        kw = this.nextKeyword();
        out.write(kw);
        if (i != this.keywordCount() - 1)
          out.write(",");
      }
      out.flush();
      // The finally block also closes the writer, which covers a failure before this point.
      out.close();
    }
    catch (FileNotFoundException fnfx)
    {
      log_msg = "Can not find file [" + f.getPath() + "]";
      log.error(log_msg, fnfx);
      DialogUtils.showError(this.getOwner(), log_msg + "\n" + fnfx.getMessage());
    }
    catch (IOException ioe)
    {
      log_msg = "Error writing data to file " + f.getPath();
      if (kw != null)
        log_msg += " , the last keyword written was \"" + kw + "\"";
      log.error(log_msg, ioe);
      DialogUtils.showError(this.getOwner(), log_msg + "\n" + ioe.getMessage());
    }
    finally
    {
      if (out != null)
      {
        try
        {
          out.close();
        }
        catch (IOException cx)
        {
          log.error("Error closing file " + f.getPath(), cx);
        }
      }
      // Runs after success and after either caught error, so it pairs with beginExport once the
      // dialog is approved.
      this.endExport();
    }
  } // action performed

  public abstract String nextKeyword();

  public abstract int keywordCount();

  public abstract void beginExport();

  public abstract void endExport();

}
