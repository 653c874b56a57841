package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import com.dalrivex.indexing.ImageFile;

final class ExportSelectedListener  implements ActionListener {
  private QueueListMouseHandler owner;
  ExportSelectedListener(QueueListMouseHandler queueListMouseHandler) {
    this.owner = queueListMouseHandler;
  }
  /**
   * Collects the selected queue items in ascending index order and removes them from the queue; an empty
   * selection passes an empty list. The list model must be a DefaultListModel of ImageFile.
   */
  public final void actionPerformed(ActionEvent e) {
    int[] selection = owner.list.getSelectedIndices();
    List<ImageFile> exportList = new ArrayList<ImageFile> (selection.length);
    for (int i = 0; i < selection.length; i++)
      exportList.add((ImageFile) ((DefaultListModel) owner.list.getModel()).getElementAt(selection[i]));
    QueueListMouseHandler.removeFromQueue(owner, exportList, owner.updateUploadStatus);
  }
  
}
