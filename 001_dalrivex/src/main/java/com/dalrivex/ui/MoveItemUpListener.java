/*
 * Moves the selected entry of the selected-keywords list one place up, then keeps it selected and
 * scrolled into view.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class MoveItemUpListener implements ActionListener
{
  private FileListPanel owner;

  MoveItemUpListener(FileListPanel owner)
  {
    this.owner = owner;
  }

  /**
   * Moves the selected keyword one position up.
   */
  public final void actionPerformed(ActionEvent e)
  {
    int idx = owner.getSelectedKeywordsList().getSelectedIndex();
    DefaultListModel model = (DefaultListModel) owner.getSelectedKeywordsList().getModel();

    Object item = model.getElementAt(idx);
    // Swaps in one statement: set(idx - 1, item) returns the element that was above, which is then
    // stored at idx. For example, [a,b,c] with idx 2 becomes [a,c,b]. The selected index must be
    // at least 1.
    model.set(idx, model.set(idx - 1, item));
    owner.getSelectedKeywordsList().setSelectedIndex(idx - 1);
    owner.getSelectedKeywordsList().ensureIndexIsVisible(idx - 1);
  }
} // class MoveItemUpListener
