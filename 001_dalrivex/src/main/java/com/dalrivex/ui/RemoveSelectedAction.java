/*
 * Removes every selected entry from the suggested-keywords list, then selects the entry at the
 * last removed position, or the new last entry when that position is past the end. Removing index
 * 4 from five entries leaves four, so index 3 is selected and scrolled into view.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

final class RemoveSelectedAction
    implements ActionListener
{

    public final void actionPerformed(ActionEvent event)
    {
        JList list = owner.getSuggestedKeywordsList();
        DefaultListModel lm = (DefaultListModel)list.getModel();
        int currentIndex = -1;
        int index;
        while((index = list.getSelectedIndex()) != -1) 
        {
            currentIndex = index;
            lm.removeElementAt(index);
        }
        index = currentIndex >= lm.getSize() - 1 ? lm.getSize() - 1 : currentIndex;
        list.setSelectedIndex(index);
        list.ensureIndexIsVisible(index);
    }

    RemoveSelectedAction(FileListPanel panel)
    {
        owner = panel;
    }

    private FileListPanel owner;
}
