package com.dalrivex.net;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.Language;

/**
 * Translates a keyword (or a comma-separated keyword list) in the background and hands the
 * translated keywords to the subclass hooks.
 */
public abstract class TranslatedSearchWorker extends SwingWorker<Void, Object> {
	protected String keyword = null;
	protected String fromLanguage = null;
	private String toLanguage = "English";
	protected List<String> results = null;
	protected Exception exception = null;

	public final Exception getException() {
		return exception;
	}

	/**
	 * @param keyword the keyword(s) to translate
	 * @param fromLanguage the language name the keyword is typed in
	 * @param toLanguage the language name to translate into
	 */
	public TranslatedSearchWorker(String keyword, String fromLanguage, String toLanguage) {
		this(keyword, fromLanguage);
		this.toLanguage = toLanguage;
	}

	/**
	 * Translates into English.
	 */
	public TranslatedSearchWorker(String keyword, String fromLanguage) {
		this.keyword = keyword;
		this.fromLanguage = fromLanguage;
		// The hooks use fields that subclasses set after this constructor, so initialize() runs
		// when the work starts; the state event is delivered on the event thread.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("state".equals(e.getPropertyName()) && e.getNewValue() == StateValue.STARTED) {
					initialize();
				}
			}
		});
	}

	/**
	 * Runs on the event thread as the work starts, e.g. to show a busy indicator.
	 */
	public abstract void initialize();

	/**
	 * Runs last in done(), after the results or the message were shown.
	 */
	public abstract void onSearchFinished();

	public abstract void showMessage(String message);

	public abstract void showResults();

	@Override
	public Void doInBackground() {
		Language from = Language.findByName(fromLanguage);
		Language to = Language.findByName(toLanguage);
		try {
			results = ImageFile.splitKeywords(from == to ? keyword : Translator.translate(keyword, from, to));
		} catch (IOException e) {
			exception = e;
		}
		return null;
	}

	/**
	 * A failure is left to the subclasses, which report getException() after this method.
	 */
	@Override
	protected void done() {
		if (keyword == null || keyword.length() == 0) {
			showMessage("Please type in a keyword/keyphrase");
		} else if (exception == null) {
			if (results == null || results.size() == 0) {
				showMessage("Can not find any matching keyword for \"" + keyword + "\". Try again with another keyword / keyphrase");
			} else {
				showResults();
			}
		}
		onSearchFinished();
	}
}
