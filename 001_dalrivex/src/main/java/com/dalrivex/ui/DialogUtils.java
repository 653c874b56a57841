package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Common dialog utility methods.
 */
public final class DialogUtils {
    private final static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private final static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private final static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    public DialogUtils() {
        super();
    }

    /**
     * The component must already sit in a RootPaneContainer window; a detached component has a
     * null top-level ancestor and fails here.
     */
    public static void showBusy(JComponent component) {
        RootPaneContainer w = (RootPaneContainer) component.getTopLevelAncestor();
        w.getGlassPane().setCursor(waitCursor);
        // A visible glass pane spans the whole window, so the wait cursor shows over every child.
        w.getGlassPane().setVisible(true);
    }

    public static void showBusy(RootPaneContainer w) {
        w.getGlassPane().setCursor(waitCursor);
        w.getGlassPane().setVisible(true);
    }

    public static void hideBusy(JComponent component) {
        RootPaneContainer w = (RootPaneContainer) component.getTopLevelAncestor();
        // Resets the cursor as well as hiding the pane, so a later showing does not start with the
        // wait cursor.
        w.getGlassPane().setCursor(defaultCursor);
        w.getGlassPane().setVisible(false);
    }

    public static void hideBusy(RootPaneContainer w) {
        w.getGlassPane().setCursor(defaultCursor);
        w.getGlassPane().setVisible(false);
    }

    /**
     * Uses the same glass pane as showBusy, so hideBusy also clears the hand cursor.
     */
    public static void showHandCursor(JComponent component) {
        RootPaneContainer w = (RootPaneContainer) component.getTopLevelAncestor();
        w.getGlassPane().setCursor(handCursor);
        w.getGlassPane().setVisible(true);
    }

    /**
     * Shows modal dialog with error in a message box.
     * @param parent
     * @param message
     */
    public static void showError(Component parent, String message) {
        showMessage(parent, message, "Error");
    }

    /**
     * Always uses the error icon, whatever title is passed.
     */
    public static void showMessage(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * With a null parent the dialog is not tied to any window.
     */
    public static void showErrorMessage(String message) {
        showError(null, message);
    }

    /**
     * Shows modal dialog with a plain message.
     * @param parent
     * @param message
     * @param title
     */
    public static void showWarning(Component parent, String message, String title) {
        // Despite the name, shows a plain message with no warning icon.
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Show message in event queue thread safe way.
     * Useful for postponed invocations.
     * Uses {@link SwingUtilities#invokeLater(Runnable)}
     * @param parent
     * @param message
     * @param title
     */
    public static void showMessageLater(Component parent, String message, String title) {
        // Can be called from any thread; the dialog opens later on the event dispatch thread.
        SwingUtilities.invokeLater(new MessageDialogTask(parent, message, title));
    }

    /**
     * Recursively sets component's enabled state.
     * @param parent
     * @param enabled
     */
    public static void setEnabledRecursive(JComponent parent, boolean enabled) {
        // Children that are not JComponents get only their own flag set; their children are not
        // visited.
        parent.setEnabled(enabled);
        Component[] children = parent.getComponents();
        for (Component child : children) {
            if (child instanceof JComponent) {
                setEnabledRecursive((JComponent) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

}
