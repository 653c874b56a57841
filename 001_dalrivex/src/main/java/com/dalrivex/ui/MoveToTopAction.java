/*
 * Moves a keyword to the top of the owning list. removeElement drops the first equal entry, then
 * the item is inserted at index 0; if the list lacks the item, it is simply added at the top.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class MoveToTopAction
    implements ActionListener
{

    public final void actionPerformed(ActionEvent e)
    {
        ((DefaultListModel)owner.list.getModel()).removeElement(item);
        ((DefaultListModel)owner.list.getModel()).insertElementAt(item, 0);
    }

    MoveToTopAction(KeywordListMouseListener owner, String item)
    {
        this.owner = owner;
        this.item = item;
    }

    private KeywordListMouseListener owner;
    private String item;
}
