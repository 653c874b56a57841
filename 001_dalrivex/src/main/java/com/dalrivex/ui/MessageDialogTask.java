package com.dalrivex.ui;

import java.awt.Component;

/**
 * Shows a message dialog when run; DialogUtils.showMessageLater queues it on the event dispatch thread.
 */
final class MessageDialogTask implements Runnable {
    private final Component parent;
    private final String message;
    private final String title;

    MessageDialogTask(Component parent, String message, String title) {
        this.parent = parent;
        this.message = message;
        this.title = title;
    }

    public void run() {
        DialogUtils.showMessage(parent, message, title);
    }
}
