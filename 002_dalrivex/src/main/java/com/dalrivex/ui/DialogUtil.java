package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

/**
 * Static helpers for glass-pane cursors and JOptionPane message dialogs.
 */
public final class DialogUtil {

    private static final Cursor busyCursor   = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private static final Cursor defaultCursor= Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor handCursor   = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * The panel must already be in a window whose top-level ancestor is a RootPaneContainer, such
     * as a JFrame or JDialog.
     */
    public static void showBusy( JComponent panel ) {
	RootPaneContainer c=(RootPaneContainer)panel.getTopLevelAncestor();
	// The cursor is set on the glass pane, which is then shown, so it applies over the whole
	// window.
	c.getGlassPane().setCursor( busyCursor );
	c.getGlassPane().setVisible(true);
    }

    public static void showBusy( RootPaneContainer c ) {
	c.getGlassPane().setCursor( busyCursor );
	c.getGlassPane().setVisible(true);
    }

    /**
     * Pairs with showBusy: it restores the default cursor and hides the glass pane again.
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
     * Leaves the glass pane visible, so hideBusy is what hides it again.
     */
    public static void showHand( JComponent panel ) {
	RootPaneContainer c=(RootPaneContainer)panel.getTopLevelAncestor();
	c.getGlassPane().setCursor( handCursor );
	c.getGlassPane().setVisible(true);
    }

    /**
     * Modal: blocks the calling thread until the user dismisses the dialog.
     */
    public static void showError( Component owner, String message ) {
	JOptionPane.showMessageDialog(owner, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog( Component owner, String message, String title ) {
	JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorAlert( String message ) {
	// A null owner makes Swing use its default frame, centred on the screen.
	showError(null, message);
    }

    public static void showMessage( Component owner, String msg, String title ) {
	JOptionPane.showMessageDialog( owner, msg, title, JOptionPane.PLAIN_MESSAGE );
    }

}
