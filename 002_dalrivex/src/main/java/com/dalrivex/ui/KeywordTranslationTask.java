/*
 * Background translation task bound to the metadata dialog. It shows the busy indicator when it
 * starts, clears it when the search finishes, and reports messages and failures in dialog error
 * boxes. By default its results go into the selected-keyword list, and only when none of them is
 * already there. Subclasses override showResults and the failure texts to reuse this plumbing.
 */
package com.dalrivex.ui;

import javax.swing.DefaultListModel;

import com.dalrivex.net.TranslatedSearchWorker;

class KeywordTranslationTask extends TranslatedSearchWorker {
    private ManageMetadataFrame dialog;

	public KeywordTranslationTask(ManageMetadataFrame dialog, String keyword, String originalLanguage, String targetLanguage) {
    	super(keyword, originalLanguage, targetLanguage);
    	this.dialog = dialog;
    }

	public KeywordTranslationTask(ManageMetadataFrame dialog, String keyword, String targetLanguage) {
    	super(keyword, targetLanguage);
    	this.dialog = dialog;
    }

	@Override
	public final void initialize() {
		DialogUtil.showBusy(dialog);
	}

	@Override
	public final void onSearchFinished() {
		DialogUtil.hideBusy(dialog);
	}

	@Override
	public final void showMessage(String msg) {
		DialogUtil.showError(dialog, msg);
	}
	
	@Override
	public void showResults() {
    	for (int i=0; i<results.size(); i++) {
			String keyword = results.get(i);
    		// Every result is checked before any is inserted, so one duplicate blocks the whole
    		// batch.
    		if (dialog.containsKeyword(keyword, (DefaultListModel) dialog.getSelectedList().getModel())) {
    			DialogUtil.showError(dialog, "Keyword \""+keyword+"\" already exists in the list of selected keywords.\nNo duplicates allowed");
    			return; //all or nothing
    		}
    	}
    	
    	int curIdx = dialog.getSelectedList().getSelectedIndex();
    	// Insertion starts just after the selected row, or at the end when nothing is selected;
    	// with row 2 selected and results A and B, A goes to 3 and B to 4.
    	int pos = curIdx>=0 ? curIdx+1 : dialog.getSelectedList().getModel().getSize();
    	// position stays -1 when there are no results, so no scrolling happens.
    	int position = -1;
    	for (int i=0; i<results.size(); i++) {
    		// position ends as the index of the last inserted keyword, which is then scrolled into
    		// view.
    		position = pos;
    		((DefaultListModel) dialog.getSelectedList().getModel()).insertElementAt(results.get(i), pos++);
    	}
    	if (position != -1) {
    		dialog.getSelectedList().ensureIndexIsVisible(position);
    	}
	}

	@Override
	protected void done() {
		super.done();
		// super.done() runs first; only a recorded exception leads to logging and an error dialog.
		if (getException() == null) return;
		
		ManageMetadataFrame.logger.error(getException());
		DialogUtil.showErrorDialog(dialog, getFailurePrefix() + getException().getMessage(), getFailureMessage());
	}
	
	/**
	 * Hook for subclasses; this prefix is put before the exception message in the error dialog.
	 */
	protected String getFailurePrefix() {
		return "Failed in translation\n";
	}

	protected String getFailureMessage() {
		return "Can not translate";
	}

}
