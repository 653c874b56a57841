/*
 * Mouse handling for the image list. A popup trigger selects the row under the pointer and shows a
 * Delete / Delete All menu, and a double-click opens the selected image in a new viewer window.
 * The popup check runs on press, release and click, because the event that carries the trigger
 * differs between platforms. The menu listeners get this handler and reach the dialog through its
 * dialog field.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.dalrivex.exif.ImageFile;

final class ImageListMouseListener extends MouseAdapter {
	/**
	 * Package-visible so that DeleteItemListener and DeleteAllListener can reach the dialog.
	 */
	final ManageMetadataFrame dialog;
	
	ImageListMouseListener(ManageMetadataFrame frame) {
		dialog = frame;
	}//ImageListMouseListener
	
    @Override
    public final void mousePressed(MouseEvent e) {
    	showPopupIfTriggered(e);
    }

	@Override
	public final void mouseClicked(MouseEvent e) {
    	showPopupIfTriggered(e);
        // Anything other than a double-click stops here, after the popup check.
        if (e.getClickCount() != 2) return;
        
        // double-click
        int idx = dialog.imageList.getSelectedIndex();
        // -1 means no row is selected, so there is no image to open.
        if (idx == -1) return;
        
        // The busy indicator is cleared in finally, so it goes away even if building or showing
        // the viewer throws.
        try {
	    	DialogUtil.showBusy(dialog.imageList);
	        ImageFile image = (ImageFile) dialog.imageList.getModel().getElementAt(idx);
            ImageViewerFrame frame = new ImageViewerFrame(image.getPath());
            frame.pack();
            frame.setVisible(true);
        } finally {
        	DialogUtil.hideBusy(dialog.imageList);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    	showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        
        // A right-click over an item selects that item first, so Delete acts on the row under the
        // pointer.
        // locationToIndex gives the nearest row, so the pointer must also lie within its bounds.
        Point point = new Point(e.getX(), e.getY());
        int idx = dialog.getImageList().locationToIndex(point);
        if (idx == -1 || !dialog.getImageList().getCellBounds(idx, idx).contains(point)) return;

        // change selection       
        dialog.getImageList().setSelectedIndex(idx);

        // show the popup menu
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new DeleteItemListener(this));
        popupMenu.add(deleteItem);
        
        JMenuItem deleteAllItem = new JMenuItem("Delete All");
        // Delete All is enabled only for two or more images; with a single image, Delete alone
        // empties the list.
        deleteAllItem.setEnabled(dialog.getImageList().getModel().getSize() > 1);
        deleteAllItem.addActionListener(new DeleteAllListener(this));
        popupMenu.add(deleteAllItem);

        popupMenu.show(dialog.getImageList(), e.getX(), e.getY());
    }//showPopupIfTriggered
}//ImageListMouseListener
