/*
 * Shows a popup with the preview's file information when a mouse event is the platform's popup
 * trigger and a file is selected.
 */
package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class PopupMouseListener extends MouseAdapter {
    private PreviewLabel preview;

    PopupMouseListener(PreviewLabel outer, ImageFileChooser fc) {
        super();
        this.preview = outer;
    }

    /**
     * All three mouse callbacks route to showPopup because Swing reports the popup trigger on
     * press on some platforms and on release on others.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && this.preview.currentFile != null) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new JMenuItem(preview.currentFile.getInfoHtml()));
            popup.show(preview, e.getX(), e.getY());
        }
    }
}
