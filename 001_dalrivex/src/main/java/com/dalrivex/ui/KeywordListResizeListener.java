/*
 * Keeps a KeywordList's layout in step with its size. Only resize events that really change the
 * size do anything: they scroll the selected entry back into view and rebuild the list's layout.
 * Hidden, moved and shown events are ignored.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

final class KeywordListResizeListener implements ComponentListener {
    /**
     * Null until the first resize; equals(null) is false, so the first resize always counts as a
     * change.
     */
    private Dimension lastSize;
    private KeywordList list;

    KeywordListResizeListener(KeywordList list) {
        this.list = list;
        lastSize = null;
    }

    public final void componentHidden(ComponentEvent e) {
    }

    public final void componentMoved(ComponentEvent e) {
    }

    public final void componentShown(ComponentEvent e) {
    }

    public final void componentResized(ComponentEvent e) {
        if (e.getID() == ComponentEvent.COMPONENT_RESIZED) {
            // Repeated resize events with an unchanged size are skipped here, so the layout is
            // rebuilt only once for each new size.
            if (!((JComponent) e.getSource()).getSize().equals(lastSize)) {
                lastSize = ((JComponent) e.getSource()).getSize();
                int selectedIndex = list.getSelectedIndex();

                if (selectedIndex != -1) {
                    list.ensureIndexIsVisible(selectedIndex);
                }

                // The size of the list has changed, we need to
                // re-generate the layout for the list.
                list.updateList();
            }
        }
    }
}
