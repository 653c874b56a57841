/*
 * Lets the keyword file loader pick an image through the main window's shared image chooser, then
 * appends each keyword it extracts to the keywords pane.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.JFileChooser;

final class ExtractKeywordsCallback extends KeywordFileLoadAction {
	
	private KeywordPopupMouseListener popup = null;

	ExtractKeywordsCallback(KeywordPopupMouseListener popup) {
		super();
		
		this.popup = popup;
	}

	@Override
	public final JFileChooser getFileChooser() {
		return MainWindow.getImageFileChooser(popup.mainFrame);
	}

	@Override
	public final void prepareChooser() {
	}

	@Override
	public final Window getOwner() {
		return popup.mainFrame;
	}
	
	@Override
	public final void addKeyword(String s) {
		// A comma goes before the keyword only if the pane already has text: adding "sea" to "sky"
		// gives "sky,sea", while adding it to an empty pane gives "sea".
		String text = (popup.mainFrame.getKeywordsPane().getText() == null || popup.mainFrame.getKeywordsPane().getText().equals(""))? s : "," + s;
		
		popup.mainFrame.getKeywordsPane().setText(
				popup.mainFrame.getKeywordsPane().getText() + text);
	}

}
