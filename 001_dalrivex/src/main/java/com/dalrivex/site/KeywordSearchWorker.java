package com.dalrivex.site;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Language;

/**
 * This is a class used to search the indexed keywords asynchronously,
 * translating the keyword first when its language differs from the target language.
 */
public abstract class KeywordSearchWorker extends SwingWorker {
	private String keyword=null;
	private String language="English";
	protected List results=null;
	private String keywordLanguage=null;
	protected Exception exception=null;
	/**
	 * This method gives up the exception throws while performing the operation
	 * @return
	 */
	public final Exception getException() {
		return exception;
	}
	/**
	 * This constructor creates a new worker to search for a keyword.
	 * @param kw is the keywords to search for
	 * @param keywordLanguage is the language in which the keyword is entered
	 * @param language is the target language in which the keyword should be translated 
	 */
	public KeywordSearchWorker(String kw, String keywordLanguage, String language) {
		this(kw, keywordLanguage);
		this.language=language;
	}	
	
	/**
	 * This constructor creates a new worker to search for a keyword. The target language is English.
	 * @param kw is the keywords to search for 
	 * @param keywordLanguage is the language in which the keyword is entered
	 */
	public KeywordSearchWorker(String kw, String keywordLanguage) {
		this.keyword=kw;
		this.keywordLanguage=keywordLanguage;
		// Run on the event thread once the subclass constructor has set the fields setup() uses.
		SwingUtilities.invokeLater(new Runnable() { public void run() { setup(); } });
	}
	
	/**
	 * This method is called on the event thread after construction to allow showing status indicators and initializing other state
	 */
	public abstract void setup();
	
	/**
	 * This method is called after the search has finished and its result has been handled.
	 */
	public abstract void onFinished();
	
	/**
	 * This method displays an error for keyword search
	 * @param message
	 */
	public abstract void showError(String message);
	
	/**
	 * Display search results
	 */
	public abstract void showResults();
	
	public Void search() {
		Language sourceLanguage=Language.forName(keywordLanguage);
		Language targetLanguage=Language.forName(language);
		try {
			results=ImageFile.parseKeywords(sourceLanguage==targetLanguage?keyword:Translator.translate(keyword, sourceLanguage, targetLanguage));
		} catch (IOException e) {
			exception=e;
		}
		return null;
	}
	
	protected void done() {
		// handle results - i.e. display them
		if (keyword!=null&&keyword.length()!=0) {
			if (exception!=null) {
				// a failure is reported by the subclass's done()
			} else if (results==null||results.size()==0) {
				showError("Can not find any matching keyword for\""+keyword+"\". Try again with another keyword / keyphrase");
			} else {
				showResults();
			}
		} else {
			showError("Please type in a keyword/keyphrase");
		}
		onFinished();
	}
	
	public Object doInBackground() {
		return search();
	}
}
