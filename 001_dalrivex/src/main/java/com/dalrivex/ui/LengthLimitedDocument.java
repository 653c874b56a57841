package com.dalrivex.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/* Helper class, implements plain text document with limited length of the data 
 */
public final class LengthLimitedDocument extends PlainDocument {

    private int maxLength = 9999; // default maximum 9999 characters
    private boolean numericOnly = false;

    // Creates a limited document with the given maximum length and
    // allowed content type.
    public LengthLimitedDocument(int max, boolean numValuesOnly) {
        super();
        maxLength = max;
        numericOnly = numValuesOnly;
    }

    // always a maximum of 4 characters, any content
    public LengthLimitedDocument(int max) {
        this(4, false);
    }

    public final void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {

        // The whole inserted string is refused if the total would pass the limit. For example,
        // with max 4 and 3 characters present, pasting "12" beeps and inserts nothing.
        if ((getLength() + str.length()) > maxLength) {
	    // signal problem
	    java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
	try {
	    if (numericOnly) {
	    	// The whole inserted string must parse as an int, so "-5" is accepted while "", "-"
	    	// and "1.5" are refused.
	    	Integer.parseInt(str);
	    }
	} catch (NumberFormatException e) {
	   // signal problem
           java.awt.Toolkit.getDefaultToolkit().beep();
           return;
	}
        // OK, no problem; insert 
        super.insertString(offs, str, a);
    }
}
