package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Set text from context menu and press <CODE>OK</CODE> button listener in KeywordListMouseListener.
 */
final class SetTextAndClickListener implements ActionListener {
    private String text;
    private KeywordListMouseListener dialog;

    SetTextAndClickListener(KeywordListMouseListener dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    /**
     * The text is set before the click, so the OK button runs with this text already in the input
     * field.
     */
    public final void actionPerformed(ActionEvent e) {
        dialog.owner.getSuggestInputField().setText(text);
        dialog.owner.getSuggestButton().doClick();
    }

}
