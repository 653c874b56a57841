/*
 * Static helpers for window feedback: busy and hand cursors shown through a window's glass pane,
 * and error or plain message dialogs. Each dialog call goes through onEventThread, which runs the
 * work on the event dispatch thread and makes the caller wait for it, so these helpers may be
 * called from background threads.
 */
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

public final class DialogUtil {

    private static final Cursor busyCursor   = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private static final Cursor defaultCursor= Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor handCursor   = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * The panel must already sit in a window whose top-level ancestor is a RootPaneContainer, such
     * as a JFrame or JDialog. If it is not, the cast fails, and if it has no ancestor the call
     * fails on null.
     */
    public static void showBusy( JComponent panel ) {
	RootPaneContainer c=(RootPaneContainer)panel.getTopLevelAncestor();
	c.getGlassPane().setCursor( busyCursor );
	// The glass pane covers the window's content, so making it visible shows its cursor over the
	// whole window.
	c.getGlassPane().setVisible(true);
    }

    public static void showBusy( RootPaneContainer c ) {
	c.getGlassPane().setCursor( busyCursor );
	c.getGlassPane().setVisible(true);
    }

    /**
     * Undoes showBusy by restoring the default cursor and hiding the glass pane; the same ancestor
     * rule applies.
     */
    public static void hideBusy( JComponent panel ) {
	RootPaneContainer c=(RootPaneContainer)panel.getTopLevelAncestor();
	c.getGlassPane().setCursor( defaultCursor );
	c.getGlassPane().setVisible(false);
    }

    public static void hideBusy( RootPaneContainer c ) {
	c.getGlassPane().setCursor( defaultCursor );
	c.getGlassPane().setVisible(false);
    }

    /**
     * Works like showBusy but with the hand cursor; hideBusy is the matching call to undo it.
     */
    public static void showHand( JComponent panel ) {
	RootPaneContainer c=(RootPaneContainer)panel.getTopLevelAncestor();
	c.getGlassPane().setCursor( handCursor );
	c.getGlassPane().setVisible(true);
    }

    public static void showError( Component owner, String message ) {
	showErrorDialog(owner, message, "Error");
    }

    public static void showErrorDialog( final Component owner, final String message, final String title ) {
	onEventThread( new Runnable() { public void run() {
	JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
	} } );
    }

    /**
     * With a null owner, JOptionPane places the dialog against its default frame rather than a
     * given window.
     */
    public static void showErrorAlert( String message ) {
	showError(null, message);
    }

    public static void showMessage( final Component owner, final String msg, final String title ) {
	onEventThread( new Runnable() { public void run() {
	JOptionPane.showMessageDialog( owner, msg, title, JOptionPane.PLAIN_MESSAGE );
	} } );
    }

    /**
     * Runs the call on the event dispatch thread (at once when called there) and waits for its
     * result. The Substance skins allow Swing components to be made or changed only on that thread.
     */
    public static <T> T onEventThread( Callable<T> call ) {
	FutureTask<T> task=new FutureTask<T>( call );
	// The task is run directly when already on the event thread, because queuing it there and then
	// waiting in task.get would block the only thread that could run it.
	if( SwingUtilities.isEventDispatchThread() )
	    task.run();
	else
	    SwingUtilities.invokeLater( task );
	try {
	    // Blocks the calling thread until the event thread has run the task.
	    return task.get();
	} catch( ExecutionException e ) {
	    // A runtime exception thrown by the call is rethrown as it is, and a checked one is
	    // wrapped, so callers only ever see unchecked exceptions.
	    throw e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause() : new RuntimeException( e.getCause() );
	} catch( InterruptedException e ) {
	    throw new RuntimeException( e );
	}
    }

    /**
     * Executors.callable wraps the runnable so that it returns null, so this call also waits for
     * the work to finish.
     */
    public static void onEventThread( Runnable work ) {
	onEventThread( Executors.callable( work ) );
    }

}
