/*
 * Shows an image in a label inside a scroll pane and lets a left-button drag pan the viewport. A
 * press records the pointer position in view coordinates and shows a hand cursor. Each drag then
 * moves the view by the pointer's change since the previous event, kept inside the scrollable
 * area. Releasing the left button calls DialogUtils.hideBusy on the label.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

final class DragScrollLabel extends JLabel implements MouseListener, MouseMotionListener {
	private JViewport viewPort = null;
	private Point lastPoint = null;

	DragScrollLabel(ImageViewerFrame imageViewer, JScrollPane scrollPane, ImageIcon icon) {
		super(icon);
		viewPort = scrollPane.getViewport();
		setToolTipText("Press and drag mouse to move over the image");
		setAutoscrolls(true);
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	public final void mouseDragged(MouseEvent e) {
		// Only a drag with exactly the left button held, and no other button or modifier key, pans
		// the image; lastPoint is set only in mousePressed.
		if (e.getModifiersEx() != MouseEvent.BUTTON1_DOWN_MASK) {
			return;
		}
		Point p = viewPort.toViewCoordinates(new Point(e.getX(), e.getY()));
		int x = (int) p.getX() - (int) lastPoint.getX();
		int y = (int) p.getY() - (int) lastPoint.getY();
		lastPoint = p;

		p = viewPort.getViewPosition();
		x += (int) p.getX();
		y += (int) p.getY();
		x = (x < 0) ? 0 : x;
		y = (y < 0) ? 0 : y;
		// Keeps x within 0 to view width minus extent width; e.g. a 1000-wide image in a 400-wide
		// viewport allows 0 to 600, so 650 becomes 600.
		x = (x < (int) viewPort.getViewSize().getWidth() - (int) viewPort.getExtentSize().getWidth()) ? x : (int) viewPort.getViewSize().getWidth()
				- (int) viewPort.getExtentSize().getWidth();
		y = (y < (int) viewPort.getViewSize().getHeight() - (int) viewPort.getExtentSize().getHeight()) ? y : (int) viewPort.getViewSize().getHeight()
				- (int) viewPort.getExtentSize().getHeight();
		Point n = new Point(x, y);
		// Skips setViewPosition when the clamped position equals the current one, as happens when
		// dragging against an edge.
		if (p.getX() != n.getX() || p.getY() != n.getY())
			viewPort.setViewPosition(n);
	}

	public final void mouseMoved(MouseEvent e) {
		//do nothing
	}

	public final void mouseEntered(MouseEvent e) {
		//do nothing
	}

	public final void mouseReleased(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		DialogUtils.hideBusy(this);
	}

	public final void mouseExited(MouseEvent e) {
		//do nothing
	}

	public final void mouseClicked(MouseEvent e) {
		//do nothing
	}

	public final void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		DialogUtils.showHandCursor(this);
		// Stored in view coordinates, the same space that mouseDragged subtracts it from.
		lastPoint = viewPort.toViewCoordinates(new Point(e.getX(), e.getY()));
	}
}
