/*
 * Builds and shows the keywords pane's context menu. It starts from the standard text menu and
 * hooks its "Clear All" item to ClearKeywordsAction, then adds items to import, export and extract
 * keywords. The frame field is read by the callback classes, which are handed this listener rather
 * than the frame.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

final class KeywordPopupMouseListener extends MouseAdapter {
	final MainWindow mainFrame;

	KeywordPopupMouseListener(MainWindow frame) {
		mainFrame = frame;
	}
	
	/**
	 * These initializers run before the constructor body sets mainFrame. That works only because
	 * the callbacks read popup.mainFrame when they are invoked, not when they are built. Both
	 * callbacks are reused for every menu.
	 */
	private KeywordListImportAction importCallback = new ImportKeywordsCallback(this);
	private KeywordExportAction exportCallback = new ExportKeywordsCallback(this);

	/**
	 * Pressed, clicked and released all try, because which of them counts as the popup trigger
	 * varies by platform.
	 */
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public void mouseClicked(MouseEvent e) {
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private boolean showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return false;

		TextContextMenu menu = new TextContextMenu(mainFrame.getKeywordsPane());

		menu.buildMenu();
		menu.setBorder(new BevelBorder(BevelBorder.RAISED));

		Component[] comps = menu.getComponents();

		// Matching by component name finds the existing item, and the added action makes clearing
		// also refresh the keyword count.
		for (int i = 0; i < comps.length; i++)
			if ("Clear All".equals(comps[i].getName())) {
				((JMenuItem) comps[i])
						.addActionListener(new ClearKeywordsAction(this));
				break;
			}

		menu.addSeparator();

		JMenuItem menuItem = new JMenuItem("Import keywords from file");

		menuItem.setMnemonic('I');
		menuItem.setAccelerator(KeyStroke.getKeyStroke('I', KeyEvent.ALT_MASK));
		menuItem.addActionListener(importCallback);

		menu.add(menuItem);

		menuItem = new JMenuItem("Export keywords to file");

		menuItem.setMnemonic('E');
		menuItem.setAccelerator(KeyStroke.getKeyStroke('E', KeyEvent.ALT_MASK));
		menuItem.addActionListener(exportCallback);
		// Export is disabled when the pane is empty, since there would be nothing to write.
		menuItem.setEnabled(mainFrame.getKeywordsPane().getText() != null && mainFrame.getKeywordsPane().getText().length() != 0);

		menu.add(menuItem);

		menu.addSeparator();
		
		menuItem = new JMenuItem("Extract keywords from image");

		menuItem.setMnemonic('X');
		menuItem.setAccelerator(KeyStroke.getKeyStroke('X', KeyEvent.ALT_MASK));
		menuItem.addActionListener(new ExtractKeywordsCallback(this));

		menu.add(menuItem);

		menu.show(mainFrame.getKeywordsPane(), e.getX(), e.getY());

		return true;
	}
}
