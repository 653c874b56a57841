/*
 * Applies an input language picked from a radio-button menu. The item's text is stored on the
 * frame and persisted as Keywords.InputLanguage, and the language's code, upper-cased, is shown on
 * the language label. A code longer than two letters is cut by substring to the two letters before
 * its last one, so ABCD shows as BC.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Language;

final class InputLanguageAction
    implements ActionListener
{
    public final void actionPerformed(ActionEvent e)
    {
        owner.owner.inputLanguage = ((JRadioButtonMenuItem)e.getSource()).getText();
        DbProperties.set("Keywords.InputLanguage", owner.owner.inputLanguage);
        String code = Language.forName(owner.owner.inputLanguage).getCode().toUpperCase();
        // Longer codes are shortened to two letters for display
        if(code.length() > 2)
            code = code.substring(code.length() - 3, code.length() - 1);
        owner.owner.getLanguageLabel().setText(code);
    }

    InputLanguageAction(LanguageMenuMouseListener owner)
    {
        this.owner = owner;
    }

    private LanguageMenuMouseListener owner;
}
