/*
 * Handles mouse input on the panel's file list. A double-click opens the selected image in a new
 * viewer window. A popup trigger on a row shows a menu with Delete and Delete All.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.dalrivex.indexing.ImageFile;

final class ListMouseListener extends MouseAdapter {
	final FileListPanel owner;
	
	ListMouseListener(FileListPanel list) {
		owner = list;
	}
	
	/**
	 * Every press, click and release is checked, because Swing reports the popup trigger on
	 * different events per platform.
	 */
	public final void mousePressed(MouseEvent e) {
		showPopupMenu(e);
	}
	
	public final void mouseClicked(MouseEvent e) {
		showPopupMenu(e);
		if (e.getClickCount() != 2) {
			return;
		}
		// The double-click acts on the current selection; if nothing is selected, the index is -1
		// and the method returns.
		int index = owner.fileList.getSelectedIndex();
		if (index == -1) {
			return;
		}
		try {
			DialogUtils.showBusy(owner.fileList);
			ImageFile item = (ImageFile) owner.fileList
					.getModel().getElementAt(index);
			ImageViewerFrame ivf = new ImageViewerFrame(item.getPath());
		    ivf.pack();
		    ivf.setVisible(true);
		} finally {
			// The busy indicator is cleared even if building or showing the viewer throws.
			DialogUtils.hideBusy(owner.fileList);
		}
	}
	
	public final void mouseReleased(MouseEvent e) {
		showPopupMenu(e);
	}
	
	private void showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		JMenuItem deleteImage;
		JMenuItem deleteAll;
		// The index is the nearest row, so the pointer must also lie within that row's bounds.
		Point point = new Point(e.getX(), e.getY());
		int index = owner.getFileList().locationToIndex(point);
		if (index == -1 || !owner.getFileList().getCellBounds(index, index).contains(point)) {
			return;
		}
		// The row under the pointer is selected first, so Delete acts on it.
		owner.getFileList().setSelectedIndex(index);
		JPopupMenu listPopup = new JPopupMenu();
		deleteImage = new JMenuItem("Delete");
		deleteImage.addActionListener(new ToolbarButtonAction(this));
		listPopup.add(deleteImage);
		deleteAll = new JMenuItem("Delete All");
		// Delete All is enabled only when the list holds more than one item.
		deleteAll.setEnabled(owner.getFileList().getModel().getSize() > 1);
		deleteAll.addActionListener(new ClearListListener(this));
		listPopup.add(deleteAll);
		listPopup.show(owner.getFileList(), e.getX(), e.getY());
	}
}
