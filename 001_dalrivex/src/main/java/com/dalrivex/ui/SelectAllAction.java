/*
 * Select All command for a text component that is enabled only while the component is enabled and
 * has at least one character; the state is worked out each time isEnabled is called.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class SelectAllAction extends AbstractAction {
    private JTextComponent textComponent;

    public SelectAllAction(TextEditPopupMenu owner, JTextComponent textComponent) {
        super("Select All");
        this.textComponent = textComponent;
    }

    public final void actionPerformed(ActionEvent e) {
        textComponent.selectAll();
    }

    @Override
    public final boolean isEnabled() {
        // Editability is not checked, so read-only fields still allow Select All, while null or
        // empty text disables it.
        if (textComponent.isEnabled() && (textComponent.getText() != null) &&
                (textComponent.getText().length() > 0)) {
            return true;
        } else {
            return false;
        }
    }
}
