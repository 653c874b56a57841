/*
 * Mouse handler for one keyword list. Each popup trigger builds a fresh menu. When the pointer
 * maps to a row, the menu offers a suggestion search, move to top or bottom, delete and delete all
 * for that keyword; it always offers import, export and extracting keywords from an image. A plain
 * single left click that is not a popup trigger, made while the input language is not English,
 * starts a preview task. The import and export actions are created once per handler and shared by
 * every menu.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

final class KeywordListPopupHandler extends MouseAdapter {
	/**
	 * Package-visible so that TranslationPreviewTask can anchor its popup on this list.
	 */
	JList list = null;
	private KeywordListImporter importAction = null;
	private ListKeywordSource exportAction = null;
	final ManageMetadataFrame dialog;
	
    KeywordListPopupHandler(ManageMetadataFrame dialog, JList theList) {
    	this.dialog = dialog;
        this.list = theList;
        // Both actions hold this list's model, so import and export always work on the list the
        // handler was made for.
        this.importAction = new KeywordListImporter(dialog, theList);
        this.exportAction = new ListKeywordSource(dialog, theList);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
    	showPopupMenu(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    	// Only single left-button clicks continue; double clicks and other buttons are ignored.
    	if ((e.getClickCount() != 1) || (e.getButton() != MouseEvent.BUTTON1)) return;
    	
        // If the click itself was the popup trigger, the menu is shown and no preview runs.
        if (showPopupMenu(e)) return;
        

        //preview translation into English
		if (!dialog.inputLanguage.equals("English")) {
	        int index = list.locationToIndex(new Point(e.getX(), e.getY()));
	        // locationToIndex gives -1 for an empty list and otherwise the nearest row, so a click
	        // below the last keyword previews that last keyword.
	        if (index == -1) return;
	        String keyword = (String) list.getModel().getElementAt(index); 
			// English is passed as the original language and the dialog's input language as the
			// target.
			TranslationPreviewTask task = new TranslationPreviewTask(this, keyword, "English", dialog.inputLanguage, e);
			task.execute();
		}
        
    }//mouseClicked

    @Override
    public final void mouseReleased(MouseEvent e) {
    	showPopupMenu(e);
    }
    
    /** @return true if popup menu was shown */
    private boolean showPopupMenu(MouseEvent e) {
    	if (!e.isPopupTrigger()) return false;
    	
        // No cell-bounds check is made here, so a trigger below the last row acts on the nearest
        // keyword.
        int index = list.locationToIndex(new Point(e.getX(), e.getY()));
        
        // show the popup menu
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));

        JMenuItem deleteItem = null;
        JMenuItem deleteAllItem = null;
        JMenuItem importItem = null;

        // The keyword-specific items are added only when a row was found; otherwise the menu holds
        // just import, export and extract.
        if (index != -1) {
	        String keyword = (String) list.getModel().getElementAt(index); 
	
	        //"search for additional keywords":
			SearchKeywordListener searchKeywordMenuListener = new SearchKeywordListener(this, keyword);
	        JMenuItem item = new JMenuItem("Suggest more keywords matching \"" + keyword + "\"");
	    	item.setMnemonic(KeyEvent.VK_G);
	        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK));
	        item.addActionListener(searchKeywordMenuListener);
	        popupMenu.add(item);
	        popupMenu.addSeparator();
	
	        //"move to top":
	        boolean enabled = index != 0;
			MoveKeywordToTopListener moveTopUpMenuListener = new MoveKeywordToTopListener(this, keyword);
	        item = new JMenuItem("Move to top");
	    	item.setMnemonic(KeyEvent.VK_T);
	        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));
	        item.setEnabled(enabled);
	        item.addActionListener(moveTopUpMenuListener);
	        popupMenu.add(item);
	
	        //"move to bottom":
	        enabled = index != (list.getModel().getSize()-1);
			MoveKeywordToBottomListener moveBottomUpMenuListener = new MoveKeywordToBottomListener(this, keyword);
	        item = new JMenuItem("Move to bottom");
	    	item.setMnemonic(KeyEvent.VK_B);
	        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK));
	        item.setEnabled(enabled);
	        item.addActionListener(moveBottomUpMenuListener);
	        popupMenu.add(item);
	        popupMenu.addSeparator();
	
	        //"delete":
			RemoveKeywordListener delKeywordListener = new RemoveKeywordListener(this, index);
	        deleteItem = new JMenuItem("Delete");
	    	deleteItem.setMnemonic(KeyEvent.VK_DELETE);
	    	deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
	    	deleteItem.addActionListener(delKeywordListener);
	        popupMenu.add(deleteItem);
	
	        //"delete all":
			ClearAllKeywordsListener clearKeywordsListener = new ClearAllKeywordsListener(this);
	        deleteAllItem = new JMenuItem("Delete All");
	        deleteAllItem.addActionListener(clearKeywordsListener);
	        popupMenu.add(deleteAllItem);
	
	        popupMenu.addSeparator();
        }//index != -1
        
        //"import"
        importItem = new JMenuItem("Import keywords from file");
    	importItem.setMnemonic(KeyEvent.VK_I);
        importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
    	importItem.addActionListener(this.importAction);
        popupMenu.add(importItem);

        //"export"
        JMenuItem exportItem = new JMenuItem("Export keywords to file");
    	exportItem.setMnemonic(KeyEvent.VK_E);
        exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK));
        exportItem.addActionListener(this.exportAction);
        // Export is disabled when the list has no keywords.
        exportItem.setEnabled(list.getModel().getSize() != 0);
        popupMenu.add(exportItem);

        popupMenu.addSeparator();
        
        JMenuItem showKeywordsBtn = new JMenuItem("Extract keywords from image");
        showKeywordsBtn.setMnemonic(KeyEvent.VK_X);
        showKeywordsBtn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
        showKeywordsBtn.addActionListener(new KeywordFileChooser(this));
        popupMenu.add(showKeywordsBtn);

        popupMenu.show(list, e.getX(), e.getY());
        // Returning true tells mouseClicked that the event was used for the popup.
        return true;
    }//showPopupMenu

}//KeywordListPopupHandler
