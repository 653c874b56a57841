package com.dalrivex.ui;

import java.io.IOException;

import javax.swing.DefaultListModel;

import com.dalrivex.site.KeywordSuggester;

/**
 * Background task that obtains suggested keywords for the query and adds them
 * to the suggested keywords list, so the user interface remains responsive.
 * 
 */
final class KeywordSuggestionWorker extends TranslationTask
{
  private FileListPanel owner;

  public KeywordSuggestionWorker(FileListPanel owner, String query, String model)
  {
    super(owner, query, model);
    this.owner = owner;
  }

  @Override
  public final Void search()
  {
    // The parent search runs first and fills keywords, which are then replaced by the suggestions
    // made for them.
    super.search();
    try
    {
      KeywordSuggester suggester = new KeywordSuggester();
      this.results = suggester.suggestKeywords(this.results);
    }
    catch (IOException iox)
    {
      // The failure is stored in exception rather than thrown. keywords then keep the value left
      // by the parent search.
      this.exception = iox;
    }
    return null;
  }

  @Override
  public final void showResults()
  {
    DefaultListModel model = (DefaultListModel) owner.getSuggestedKeywordsList().getModel();
    // Size before adding, which is the index of the first new suggestion. With 5 existing entries,
    // the first suggestion lands at index 5 and is selected and scrolled into view.
    int modelSize = model.getSize();
    for (int i = 0; i < this.results.size(); i++)
      model.addElement(this.results.get(i));
    owner.getSuggestedKeywordsList().setSelectedIndex(modelSize);
    owner.getSuggestedKeywordsList().ensureIndexIsVisible(modelSize);
  } // end of show results

  /**
   * Returns error prefix string for suggestion error
   * 
   * @return the error prefix for suggestion error popup
   */
  @Override
  protected final String getErrorPrefix()
  {
    return "Keywords suggestion failed\n";
  }

  /**
   * Returns error title string for suggestion error
   * 
   * @return the error title for suggestion error popup
   */
  @Override
  protected final String getErrorTitle()
  {
    return "Can not suggest any keyword";
  }

  /**
   * See class comment
   * 
   * @return the result of the search
   */
  @Override
  public final Object doInBackground()
  {
    return this.search();
  }
} // end of suggested keywords search worker
