/*
 * Shows the main window's translate-folder dialog. The dialog is created on first use, and the
 * same instance is shown again on every later opening.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogAction
    implements ActionListener
{
    public final void actionPerformed(ActionEvent event)
    {
        if(owner.translateDialog == null)
            owner.translateDialog = new TranslateFolderDialog(owner);
        owner.translateDialog.setVisible(true);
    }

    OpenDialogAction(MainFrame owner)
    {
        this.owner = owner;
    }

    private MainFrame owner;
}
