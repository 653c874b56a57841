/*
 * Connects the keyword import flow to the main frame: the folder chooser and owner window both
 * come from the popup owner's parent frame, and each new keyword is appended to the frame's
 * keywords pane.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.JFileChooser;

/**
 * "Add keyword" action 
 * 
 */

final class KeywordDialogAdapter extends KeywordImportListener {
  private KeywordPopupListener owner;
  
  KeywordDialogAdapter(KeywordPopupListener owner) {
    this.owner = owner;
  }

  @Override
  public final JFileChooser fileChooser() {
    return MainFrame.getFolderDialog(owner.parentFrame);
  }

  @Override
  public final void beforeOpen() {
  }

  @Override
  public final Window getOwner() {
    return owner.parentFrame;
  }

  @Override
  public final void addKeyword(String newKeyword) {
    String keywords = owner.parentFrame.getKeywordsPane().getText();
    // Only the text to append is built here; e.g. pane text "sky" and keyword "sea" give ",sea",
    // so the pane ends up as "sky,sea".
    if (keywords != null && !keywords.equals(""))
      keywords = "," + newKeyword;
    else
      keywords = newKeyword;
    owner.parentFrame.getKeywordsPane().setText(
        owner.parentFrame.getKeywordsPane().getText() + keywords);
  }

}
