package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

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
    public static void showMessage(final Component parent, final String message, final String title) {
        onEventThread(new Runnable() { public void run() {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        } });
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
    public static void showWarning(final Component parent, final String message, final String title) {
        // Despite the name, shows a plain message with no warning icon.
        onEventThread(new Runnable() { public void run() {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.PLAIN_MESSAGE);
        } });
    }

    /**
     * Show message in event queue thread safe way.
     * Useful for postponed invocations.
     * Uses {@link SwingUtilities#invokeLater(Runnable)}
     * @param parent
     * @param message
     * @param title
     */
    /**
     * Runs the call on the event dispatch thread (at once when called there) and waits for its
     * result. The Substance skins allow Swing components to be made or changed only on that thread.
     */
    public static <T> T onEventThread(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void onEventThread(Runnable work) {
        onEventThread(Executors.callable(work));
    }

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
