/*
 * Handles mouse input on the main window's file list. Every press, release and click checks for
 * the platform popup trigger; over a list item, that shows the file's context menu with a Refresh
 * entry bound to F5 added to it. On a click, holding Alt on a single click shows the file's info
 * in a disabled menu item, and a double click opens the file in an image viewer. The busy
 * indicator is shown while a click is handled.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import com.dalrivex.indexing.ImageFile;

final class ListMouseHandler extends MouseAdapter
{
    private void handlePopup(MouseEvent e)
    {
        // Press, release and click are all checked because platforms report the popup trigger at
        // different points. locationToIndex returns -1 only for an empty list; a point below the
        // last item maps to the nearest item.
        int index = owner.fileList.locationToIndex(new Point(e.getX(), e.getY()));
        if(index == -1)
            return;
        ImageFile file = (ImageFile)((DefaultListModel)owner.fileList.getModel()).getElementAt(index);
        if(e.isPopupTrigger() && file != null)
        {
            JPopupMenu popup = owner.createFilePopupMenu(file);
            popup.addSeparator();
            JMenuItem m = popup.add((Action)MainFrame.actions.get("Refresh"));
            m.setText("Refresh");
            m.setMnemonic(KeyEvent.VK_F5);
            m.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            popup.add(m);
            popup.show(owner.fileList, e.getX(), e.getY());
        }
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        handlePopup(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        handlePopup(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        handlePopup(e);
        // The click actions use the list's selected index, not the clicked point. Because hideBusy
        // is in finally, it also runs on the early return after the viewer opens and on any
        // exception.
        try
        {
            DialogUtils.showBusy(owner);
            int i = owner.fileList.getSelectedIndex();
            if(i != -1)
            {
                ImageFile file = (ImageFile)owner.fileList.getModel().getElementAt(i);
                if(e.isAltDown() && e.getClickCount() == 1)
                {
                    JPopupMenu pp = new JPopupMenu();
                    JMenuItem item = new JMenuItem(file.getInfo());
                    item.setEnabled(false);
                    pp.add(item);
                    pp.show(owner.fileList, e.getX(), e.getY());
                } else
                if(e.getClickCount() == 2)
                {
                    ImageViewerFrame ivf = new ImageViewerFrame(file.getPath());
                    ivf.pack();
                    ivf.setVisible(true);
                    return;
                }
            }
        }
        finally
        {
            DialogUtils.hideBusy(owner);
        }
    }

    ListMouseHandler(MainFrame frame)
    {
        owner = frame;
    }

    private MainFrame owner;
}
