/*
 * Keyword search worker for the keyword panel. It shows a busy cursor while it runs, reports
 * errors in dialogs, and inserts the result keywords into the selected-keywords list. done() also
 * logs any exception the worker holds and shows it with a prefix and a title that subclasses can
 * override.
 */
package com.dalrivex.ui;

import javax.swing.DefaultListModel;

import com.dalrivex.site.KeywordSearchWorker;

/**
 * Worker to handle keywords translation
 */
class TranslationTask extends KeywordSearchWorker {
    private FileListPanel dialog = null;
    public TranslationTask(FileListPanel dialog, String keyword, String fromLanguage, String toLanguage) {
        super(keyword, fromLanguage, toLanguage);
        this.dialog = dialog;
    }

    public TranslationTask(FileListPanel dialog, String keyword, String language) {
        super(keyword, language);
        this.dialog = dialog;
    }

    @Override
    public final void setup() {
        DialogUtils.showBusy(dialog);
    }

    @Override
    public final void onFinished() {
        DialogUtils.hideBusy(dialog);
    }

    @Override
    public final void showError(String message) {
        DialogUtils.showError(dialog, message);
    }
    
    @Override
    public void showResults() {
        // Check for existence
        String el = null;
        // If any result is already in the selected list, an error is shown and nothing is
        // inserted, so the list is never partly updated.
        for(int i = 0; i < results.size(); i++) {
            el = (String) results.get(i);
            if(dialog.containsKeyword(el, (DefaultListModel) dialog.getSelectedKeywordsList().getModel())) {
                DialogUtils.showError(dialog, "Keyword \"" + el + "\" already exists in the list of selected keywords." +
                    "\nNo duplicates allowed");
                return;
            }
        }
        
        // Now, insert after currently selected element or in the end ;)
        int index0, index = (index0 = dialog.getSelectedKeywordsList().getSelectedIndex()) > -1 ? index0 + 1 : dialog.getSelectedKeywordsList().getModel().getSize();
        
        // The very last element to be inserted
        int last = -1;
        // Results go after the selected entry, or at the end, in their original order: with entry
        // 2 selected, three results land at 3, 4 and 5.
        for(int i = 0; i < results.size(); i++) {
            last = index;
            ((DefaultListModel) dialog.getSelectedKeywordsList().getModel()).insertElementAt(results.get(i), index++);
        }
        // last stays -1 when there were no results, so the list scrolls only after an insert.
        if(last != -1) dialog.getSelectedKeywordsList().ensureIndexIsVisible(last);
    }

    @Override
    protected void done() {
        super.done();
        if(getException() != null) {
            FileListPanel.log.error(getException());
            DialogUtils.showMessage(dialog, getErrorPrefix() + getException().getMessage(), getErrorTitle());
        }
    }

    protected String getErrorPrefix() {
        return "Failed in translation\n";
    }

    protected String getErrorTitle() {
        return "Can not translate";
    }
}
