package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAction
    implements ActionListener
{

    /**
     * Disables both buttons, lets the controller confirm pending changes, then runs the upload-complete handling.
     */
    public final void actionPerformed(ActionEvent event)
    {
        owner.uploadButton.setEnabled(false);
        owner.closeButton.setEnabled(false);
        owner.getController().canSwitchFile();
        owner.startUpload();
    }

    ClearAction(UploadFrame frame)
    {
        owner = frame;
    }

    private UploadFrame owner;
}
