package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Imports keywords from a file into one of the owner's lists. Duplicates are skipped when the
 * target is the selected keywords list.
 */
public final class KeywordListCallback
  extends KeywordFileImportAction
{
  private JList            list       = null;
  private DefaultListModel model      = null;
  /**
   * Skipped keywords, one per line, for the warning shown when the import ends. Null means none
   * were skipped.
   */
  private StringBuilder    duplicates = null;

  private FileListPanel owner;

  KeywordListCallback(FileListPanel owner, JList list)
  {
    this.owner = owner;
    this.list = list;
    this.model = (DefaultListModel) list.getModel();
  }

  /**
   * Returns the title of the owner panel.
   * 
   * @return owner panel title
   */
  @Override
  public final String getInputLanguage()
  {
    return owner.inputLanguage;
  }

  /**
   * Returns the owner window of this panel
   * 
   * @return owner window of this panel
   */
  @Override
  public final Window getOwner()
  {
    return owner;
  }

  /**
   * Reports the keywords skipped as duplicates, if any.
   */
  @Override
  public final void onImportComplete()
  {
    if (this.duplicates != null)
    {
      String msg = "Following keywords already exist in the list of selected keywords and were skipped:"
        + this.duplicates.toString();
      DialogUtils.showWarning(owner, msg, "Duplicate keywords ignored");
    }
    // Reset so the next import starts with an empty duplicate report.
    this.duplicates = null;
  }

  @Override
  public final void addKeyword(String item)
  {
    // prevent duplicates in the list of selected keywords.
    if (list == owner.getSelectedKeywordsList() && owner.containsKeyword(item, model))
    {
      // Reached only for the selected keywords list; other lists accept every item, repeats
      // included.
      if (duplicates == null)
        duplicates = new StringBuilder(512);

      duplicates.append("\n");
      duplicates.append(item);
      return;
    }

    // otherwise add item to the list
    model.add(model.getSize(), item);
  }
} // end of keyword list callback class
