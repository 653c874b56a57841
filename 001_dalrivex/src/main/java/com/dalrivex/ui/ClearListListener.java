/*
 * Empties the owner's owner's file list when the action fires, by casting that list's model to
 * DefaultListModel and removing every element.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class ClearListListener implements ActionListener
{
	 private ListMouseListener owner;

	 ClearListListener( ListMouseListener owner ) { this.owner = owner; }

	 @Override
	public final void actionPerformed( ActionEvent e ) { ((DefaultListModel) owner.owner.getFileList().getModel() ).removeAllElements(); }
}
