/*
 * Import callback that appends imported keywords to one keyword list. When the target is the
 * dialog's selected-keyword list, keywords already in it are skipped and collected instead.
 * onImportFinished reports the collected names in one message and then resets the collection for
 * the next import.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public final class KeywordListImporter extends KeywordListImportAction {
  private JList list = null;
  private DefaultListModel model = null;
  /**
   * Stays null until the first duplicate, so a non-null value is what signals that something was
   * skipped.
   */
  private StringBuilder duplicates = null; //collection of duplicate keywords
  private ManageMetadataFrame dialog;

  KeywordListImporter(ManageMetadataFrame mdfDialog, JList theList) {
    this.dialog = mdfDialog;
    this.list = theList;
    this.model = (DefaultListModel) theList.getModel();
  }

  @Override
  public final String getInputLanguage() {
    return dialog.inputLanguage;
  }

  @Override
  public final Window getOwner() {
    return dialog;
  }

  @Override
  public final void onImportFinished() {
    if (duplicates != null) {
      DialogUtil.showMessage(dialog, "Following keywords already exist in the list of selected keywords and were skipped:"+
              duplicates.toString(), "Duplicate keywords ignored");
    }
    this.duplicates = null;
  }

  @Override
  public final void addKeyword(String keyword) {
    // Duplicate checks apply only when this list is the selected list, compared by reference; any
    // other list accepts repeated keywords.
    if ((this.list == dialog.getSelectedList()) && (dialog.containsKeyword(keyword, this.model))) {
      if (duplicates == null) {
        duplicates = new StringBuilder(512);
      }
      duplicates.append("\n");
      duplicates.append(keyword);
    } else {//not a duplicate in the selected list

      // Inserting at index getSize() appends at the end.
      model.add(model.getSize(), keyword);
    }
  }

}
