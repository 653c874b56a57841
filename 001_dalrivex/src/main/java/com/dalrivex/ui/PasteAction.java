/*
 * Paste command for a text component that works out its enabled state each time it is asked,
 * instead of storing it. It is enabled only when the component is both editable and enabled and
 * the system clipboard holds data with a string flavor.
 */
package com.dalrivex.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class PasteAction extends AbstractAction {
    private JTextComponent textComponent;

    public PasteAction(TextEditPopupMenu owner, JTextComponent textComponent) {
        super("Paste");
        this.textComponent = textComponent;
    }

    public final void actionPerformed(ActionEvent e) {
        // Delegates to the component, which inserts the clipboard text at the caret or over the
        // selection.
        textComponent.paste();
    }

    @Override
    public final boolean isEnabled() {
        if (textComponent.isEditable() && textComponent.isEnabled()) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

            // The clipboard is read on every isEnabled call, so the state follows clipboard
            // changes made in other applications.
            Transferable clipData = clipboard.getContents(this);

            // An empty clipboard has no contents
            return clipData != null &&
                   clipData.isDataFlavorSupported(DataFlavor.stringFlavor);
        } else {
            // Read-only or disabled components never offer paste, whatever the clipboard holds.
            return false;
        }
    }
}
