/*
 * Listens for viewport resizes. When the size has really changed, it scrolls a FileList back to
 * its selected item and asks the list to report its visible range for thumbnail building. Only one
 * of the four ComponentListener callbacks does anything.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

final class ListResizeListener implements ComponentListener {

    private Dimension lastSize;
    private FileList list;

    ListResizeListener(FileList outer) {
        this.list = outer;
        this.lastSize = null;
    }

    @Override
    public final void componentHidden(ComponentEvent e) {
    }

    @Override
    public final void componentMoved(ComponentEvent e) {
    }

    @Override
    public final void componentShown(ComponentEvent e) {
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        /*Filter off unnecessary resize events*/
        if (e.getID() != java.awt.event.ComponentEvent.COMPONENT_RESIZED) {
            return;
        }
        // lastSize starts as null, so the first resize always counts; repeated events with an
        // equal size are skipped.
        if (!((JComponent) e.getSource()).getSize().equals(lastSize)) {
            lastSize = ((JComponent) e.getSource()).getSize();
            int si = this.list.getSelectedIndex();
            if (si != -1) {
                this.list.ensureIndexIsVisible(si);
            }
            this.list.reportVisibleRange();
        }
    }
}
