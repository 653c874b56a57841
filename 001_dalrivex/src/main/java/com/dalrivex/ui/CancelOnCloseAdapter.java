package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Presses the cancel button when the dialog window is being closed
 */
final class CancelOnCloseAdapter extends WindowAdapter {
    private DatabaseNotFoundDialog dialog = null;

    CancelOnCloseAdapter(DatabaseNotFoundDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Closing the window presses Cancel, so it runs exactly the same handlers as the button.
     */
    public final void windowClosing(WindowEvent e) {
        dialog.cancelButton.doClick();
    }
}
