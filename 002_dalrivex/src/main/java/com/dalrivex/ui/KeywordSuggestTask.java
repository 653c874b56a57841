/*
 * Background task that sends the given text to Translator.suggest, splits the reply with
 * ImageFile.splitKeywords and appends the pieces to the dialog's suggested list. It keeps the
 * superclass's busy indicator and error reporting and replaces only the fetch, the display and the
 * failure texts.
 */
package com.dalrivex.ui;

import java.io.IOException;

import javax.swing.DefaultListModel;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.Language;
import com.dalrivex.net.Translator;

final class KeywordSuggestTask extends KeywordTranslationTask {
    private ManageMetadataFrame dialog;

    public KeywordSuggestTask(ManageMetadataFrame dialog, String keyword, String targetLanguage) {
    	super(dialog, keyword, targetLanguage);
    	this.dialog = dialog;
    }

	@Override
	public final Void doInBackground() {
		try {
			String kws = Translator.suggest(keyword, Language.findByName(fromLanguage));
			this.results = ImageFile.splitKeywords(kws);
		} catch (IOException e) {
			// The IOException is stored in the exception field instead of propagating out of the
			// worker thread.
			this.exception = e;
		}//catch
		
		return null;
	}

	@Override
	public final void showResults() {
		DefaultListModel model = (DefaultListModel) dialog.getSuggestedList().getModel();
		
		// pos is the index of the first new suggestion; with 3 existing entries and 2 results, the
		// new items land at 3 and 4, and row 3 is selected and scrolled into view.
		int pos = model.getSize();
		for (int i=0; i<results.size(); i++) {
			model.addElement(results.get(i));
		}
		dialog.getSuggestedList().setSelectedIndex(pos);
		dialog.getSuggestedList().ensureIndexIsVisible(pos);
	}

	@Override
	protected final String getFailurePrefix() {
		return "Keywords suggestion failed\n";
	}
	
	@Override
	protected final String getFailureMessage() {
		return "Can not suggest any keyword";
	}

}
