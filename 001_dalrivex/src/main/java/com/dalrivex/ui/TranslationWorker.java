/*
 * Keyword search worker that feeds the translated keywords into a list model and reports through
 * the window that owns the chooser. setup shows a busy indicator on that window and onFinished
 * removes it. showResults appends each result, and done logs and displays any exception the search
 * left behind.
 */
package com.dalrivex.ui;

import javax.swing.DefaultListModel;
import javax.swing.RootPaneContainer;

import com.dalrivex.site.KeywordSearchWorker;

final class TranslationWorker extends KeywordSearchWorker {

	private DefaultListModel keywordModel;
	private TranslatedFileChooserAccessory owner;
	
	TranslationWorker(TranslatedFileChooserAccessory accessory, String query, String source, String target, DefaultListModel model) {
		super(query, source, target);
		owner = accessory;
		keywordModel = model;
	}
	
	@Override
	public final void setup() {
		DialogUtils.showBusy((RootPaneContainer) owner.chooser.owner.getOwner());
	}
	
	@Override
	public final void onFinished() {
		DialogUtils.hideBusy((RootPaneContainer) owner.chooser.owner.getOwner());
	}
	
	@Override
	public final void showError(String message) {
		DialogUtils.showError(owner.chooser.owner.getOwner(), message);
	}
	
	@Override
	public final void showResults() {
		// Results are added only when the list is non-empty and its first entry is a non-empty
		// string; a blank first entry discards the whole batch.
		if (results != null && results.size() > 0 && results.get(0) != null && ((String) results.get(0)).length() > 0) {
			for (int c = 0; c < results.size(); c++) {
				keywordModel.addElement(results.get(c));
			}
		}
	}

	@Override
	protected final void done() {
		// The superclass handling runs first; any stored exception is then logged and shown in a
		// message box.
		super.done();
		if (getException() != null) {
			KeywordFileImportAction.log.error(getException());
			DialogUtils.showMessage(owner.chooser.owner.getOwner(), "Failed in translation\n" + getException().getMessage(), "Can not translate");
		}
	}
}
