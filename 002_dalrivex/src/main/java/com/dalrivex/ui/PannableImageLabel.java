package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/** 
 * Image label that can be moved inside its scroll pane by dragging it
 * with the left mouse button.
 */
final class PannableImageLabel extends JLabel implements MouseListener,
        MouseMotionListener {

    /**
     * Viewport of the enclosing scroll pane, taken once here; drag points and view positions below
     * are all in its view coordinates.
     */
    private JViewport viewPort    = null;
    /**
     * Set only by a left-button press; each drag event then advances it so every delta covers one
     * event, not the whole drag.
     */
    private Point     lastDragPoint = null;

    PannableImageLabel(ImageViewerFrame dialog, JScrollPane imageScroller,
            ImageIcon icon) {
        super(icon);
        viewPort = imageScroller.getViewport();
        setToolTipText("Press and drag mouse to move over the image");
        // Keeps Swing sending drag events while the pointer is dragged outside the visible area.
        setAutoscrolls(true);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /* MouseMotionListener */
    @Override
    public final void mouseDragged(final MouseEvent e) {
        /* Only react if the user is dragging with just the left button */
        if (e.getModifiersEx() != InputEvent.BUTTON1_DOWN_MASK)
            return;

        Point currentDragPoint = viewPort.toViewCoordinates(new Point(e.getX(),
                e.getY()));
        // Delta between two consecutive drag events, e.g. previous (100,40) and current (112,35)
        // give deltaX 12, deltaY -5.
        int deltaX = (int) (currentDragPoint.getX() - lastDragPoint.getX());
        int deltaY = (int) (currentDragPoint.getY() - lastDragPoint.getY());
        lastDragPoint = currentDragPoint;

        /*
         * Remember, dragging to the right, bottom is actually pushing the image
         * towards the left, top (correspondingly, the viewport's position will
         * decrement or increment).
         */

        Point userPoint = viewPort.getViewPosition();
        int userX = (int) (userPoint.getX() + deltaX);
        int userY = (int) (userPoint.getY() + deltaY);

        /* The view position must not go below 0,0. */
        userX = ((userX < 0) ? 0 : userX);
        userY = ((userY < 0) ? 0 : userY);

        /*
         * The view position must not go past the bottom right edge of the
         * image.
         */
        userX = (userX < (int) (viewPort.getViewSize().getWidth() - viewPort
                .getExtentSize().getWidth())) ? userX
                : (int) (viewPort.getViewSize().getWidth() - viewPort
                        .getExtentSize().getWidth());
        // Upper bound is view size minus extent size, e.g. a 1200-wide image in an 800-wide extent
        // allows at most 400.
        userY = (userY < (int) (viewPort.getViewSize().getHeight() - viewPort
                .getExtentSize().getHeight())) ? userY
                : (int) (viewPort.getViewSize().getHeight() - viewPort
                        .getExtentSize().getHeight());

        Point newPoint = new Point(userX, userY);

        // Skips setViewPosition when clamping left the position unchanged, e.g. when already held
        // at an edge.
        if ((userPoint.getX() != newPoint.getX())
                || (userPoint.getY() != newPoint.getY()))
            viewPort.setViewPosition(newPoint);
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    /* MouseListener */
    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // Only the left button's release restores the cursor, pairing with the left-button press
        // that set the hand.
        if (e.getButton() != MouseEvent.BUTTON1)
            return;

        DialogUtil.hideBusy(this);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        if (e.getButton() != MouseEvent.BUTTON1)
            return;

        DialogUtil.showHand(this);
        // Starting point for the first delta, in the same view coordinates mouseDragged uses.
        lastDragPoint = viewPort.toViewCoordinates(new Point(e.getX(), e
                .getY()));
    }
}
