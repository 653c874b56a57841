package com.dalrivex.ui;

import java.awt.Window;

/**
 * "Import keywords from file" item of the keywords pane popup: appends the imported keywords to
 * the pane, skipping and reporting the ones it already holds.
 */
final class ImportKeywordsAction extends KeywordFileImportAction
{
  private KeywordPopupListener owner;

  /**
   * Skipped keywords, one per line; null means none were skipped.
   */
  private StringBuilder duplicates = null;

  ImportKeywordsAction(KeywordPopupListener owner)
  {
    this.owner = owner;
  }

  /**
   * The keywords pane holds English keywords.
   */
  @Override
  public final String getInputLanguage()
  {
    return "English";
  }

  @Override
  public final Window getOwner()
  {
    return owner.parentFrame;
  }

  @Override
  public final void onImportComplete()
  {
    if (duplicates != null)
      DialogUtils.showWarning(owner.parentFrame,
          "Following keywords already exist in the list of selected keywords and were skipped:"
              + duplicates.toString(), "Duplicate keywords ignored");
    duplicates = null;
  }

  @Override
  public final void addKeyword(String keyword)
  {
    String keywords = owner.parentFrame.getKeywordsPane().getText();
    if (MainFrame.containsKeyword(owner.parentFrame, keyword, keywords))
    {
      if (duplicates == null)
        duplicates = new StringBuilder(512);
      duplicates.append("\n");
      duplicates.append(keyword);
      return;
    }
    // A comma separates the new keyword from the text already in the pane.
    owner.parentFrame.getKeywordsPane().setText(
        keywords == null || keywords.equals("") ? keyword : keywords + "," + keyword);
  }
}
