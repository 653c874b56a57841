/*
 * Plain text document that refuses, with a beep, any insert that would go past a maximum length
 * and, when numeric is set, any insert that is not a whole number.
 */
package com.dalrivex.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument {

    private int maxLength=9999;
    private boolean numericOnly=false;

    public LimitedDocument( int max, boolean numeric ) {
	maxLength=max; // at most max characters
	numericOnly=numeric;
    }

    @Override
    public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
	// The inserted text is checked as a whole: with a limit of 5 and 4 characters present, pasting
	// "ab" makes 6, so the paste is refused rather than cut short.
	if( getLength()+str.length() > maxLength ) {
	    java.awt.Toolkit.getDefaultToolkit().beep();
	    return;
	}
	try {
	    // The test is Integer.parseInt on the inserted piece, so "-" alone or digits beyond the
	    // int range are refused, while "-5" passes.
	    if( numericOnly )
		Integer.parseInt(str);
	    super.insertString(offs, str, a);
	} catch(NumberFormatException x) {
	    java.awt.Toolkit.getDefaultToolkit().beep();
	}
    }

} // end LimitedDocument
