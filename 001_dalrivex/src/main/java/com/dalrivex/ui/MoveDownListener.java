/*
 * Moves the selected keyword one place down by swapping it with the next entry, then selects it
 * and scrolls to its new position; a selection must exist and must not be the last entry.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class MoveDownListener  implements ActionListener {
  
  private FileListPanel owner;
  MoveDownListener(FileListPanel owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    
    int pos = owner.getSelectedKeywordsList().getSelectedIndex();
    DefaultListModel m = (DefaultListModel) owner.getSelectedKeywordsList().getModel();
    Object value = m.getElementAt(pos);
    // set returns the element it replaces, so the two set calls swap the pair; e.g. [a,b,c] with b
    // selected becomes [a,c,b].
    Object oldElement = m.set(pos + 1, value);
    m.set(pos, oldElement);
    owner.getSelectedKeywordsList().setSelectedIndex(pos + 1);
    owner.getSelectedKeywordsList().ensureIndexIsVisible(pos + 1);
  }

}
