/*
 * Translates the previewed file text from the chosen language into English through
 * TranslatedSearchWorker and appends the results to the preview's list model. The import action's
 * owner window shows a busy state between initialize and onSearchFinished, and it also receives
 * the message and failure dialogs.
 */
package com.dalrivex.ui;

import javax.swing.DefaultListModel;
import javax.swing.RootPaneContainer;

import com.dalrivex.net.TranslatedSearchWorker;

final class TranslationTask extends TranslatedSearchWorker {

    private DefaultListModel listModel;
    private KeywordsFilePreview panel;

	TranslationTask(KeywordsFilePreview panel, String keywords, String fromLanguage, String toLanguage, DefaultListModel listModel) {
        super(keywords, fromLanguage, toLanguage);
        this.panel = panel;
        this.listModel = listModel;
    }

	@Override
	public final void initialize() {
        DialogUtil.showBusy((RootPaneContainer) panel.chooser.importAction.getOwner());
    }

	@Override
	public final void onSearchFinished() {
        DialogUtil.hideBusy((RootPaneContainer) panel.chooser.importAction.getOwner());
    }
    
	@Override
	public final void showMessage(String message) {
        DialogUtil.showError(panel.chooser.importAction.getOwner(), message);
    }

	@Override
	public final void showResults() {
        // Nothing is added when the results are missing or empty, or start with a null or empty
        // entry; otherwise every entry is appended in order.
        if (results == null || results.size() <= 0 || results.get(0) == null || results.get(0).length() <= 0) return;
        for (int i=0; i<results.size(); i++) listModel.addElement(results.get(i));

    }
    
    @Override
	protected final void done() {
        // The parent's done() runs first; any exception raised in the task is then logged and
        // shown.
        super.done();
        if (getException () != null) {
            KeywordListImportAction.log.error(getException());
            DialogUtil.showErrorDialog(panel.chooser.importAction.getOwner(), "Failed in translation\n"+getException().getMessage(), "Can not translate");
        }
    }
}
