package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAction
    implements ActionListener
{

    /**
     * Disables both buttons, clears the controller, then runs the upload-complete handling.
     */
    public final void actionPerformed(ActionEvent event)
    {
        owner.uploadButton.setEnabled(false);
        owner.closeButton.setEnabled(false);
        owner.getController().clear();
        owner.onUploadComplete();
    }

    ClearAction(UploadFrame frame)
    {
        owner = frame;
    }

    private UploadFrame owner;
}
