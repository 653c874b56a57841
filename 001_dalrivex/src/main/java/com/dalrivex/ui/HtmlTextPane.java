/*
 * Read-only HTML pane for status messages. It grows by appending new text to the body it already
 * shows, uses the look-and-feel's label color, and opens hyperlinks through HyperlinkOpener.
 */
package com.dalrivex.ui;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

import com.dalrivex.util.Util;

public final class HtmlTextPane extends JEditorPane {

	final TranslateFolderDialog owner;
	
	public HtmlTextPane(TranslateFolderDialog owner) {
		super();
		this.owner = owner;
		this.setEditable(false);
		this.setContentType("text/html");
		this.setOpaque(false);
		this.addHyperlinkListener(new HyperlinkOpener(this,owner));
	}

	public final void append(String newLine) {
		String txt = this.getText();
		String prefix = "</p>";
		String pattern = prefix;
		// Keeps the text after the first </p>, or after <body> if there is none, then cuts it at
		// </body>; for "<body><p>A</p>B</body>" it keeps "B".
		int pos = txt.indexOf(pattern);
		if (pos==-1) {
			prefix = "<body>";
			pattern = "<body>";
			pos = txt.indexOf(pattern);
		}
		if (pos!=-1) 
			txt = txt.substring(pos+prefix.length());
		String suffix = "</body>";
		pattern = suffix;
		pos = txt.indexOf(pattern);
		if (pos!=-1) 
			txt = txt.substring(0,pos);
		TranslateFolderDialog.log.debug("Text set on LABEL: txt="+txt+", text="+newLine+", suffix="+suffix);
		String color = Util.toHex(UIManager.getColor("Label.foreground"));
		// The kept text and the new text are wrapped in a font tag that carries the current
		// Label.foreground color as hex.
		this.setText("<font size="+3+" color='"+color+"' valign='top'>"+txt+newLine+"</font>");
	}
}
