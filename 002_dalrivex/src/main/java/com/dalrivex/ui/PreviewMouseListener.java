/*
 * Handles mouse input on the image preview for the selected file. A platform popup trigger opens
 * the main window's context menu with an added Refresh item. A single click scrolls the file list
 * to the selected file, and an Alt-click also shows its info. A double-click opens a separate
 * viewer window.
 */
package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

final class PreviewMouseListener extends MouseAdapter {
	private ImagePreviewPanel panel = null;
	
	PreviewMouseListener(ImagePreviewPanel aPanel, MainWindow aFrame) {
		super();
		panel = aPanel;
	}
	
	/**
	 * The popup trigger is checked on both press and release because platforms differ in which
	 * event carries it.
	 */
	public final void mousePressed(final MouseEvent aEvent) {
		this.showPopupMenu(aEvent);
	}
	
	public final void mouseReleased(final MouseEvent aEvent) {
		this.showPopupMenu(aEvent);
	}
	
	private void showPopupMenu(final MouseEvent aEvent) {
		if (aEvent.isPopupTrigger() && panel.mainFrame.getSelectedFile() != null) {
			JPopupMenu popup = panel.mainFrame.createContextMenu(panel.mainFrame.getSelectedFile());
			JMenuItem item = null;
			popup.addSeparator();
			// Refresh
			item = popup.add((Action) MainWindow.actionMap.get("Refresh"));
			item.setText("Refresh");
			item.setMnemonic(KeyEvent.VK_F5);
			item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
			popup.add(item);
			// Show
			popup.show(panel, aEvent.getX(), aEvent.getY());
		}
	}
	
	public final void mouseClicked(final MouseEvent aEvent) {
		if (panel.mainFrame.getSelectedFile() == null) {
			return;
		}
		switch (aEvent.getClickCount()) {
			case 1:
				// Assumes the file list uses a DefaultListModel; any other model type throws
				// ClassCastException.
				int index = ((DefaultListModel) panel.mainFrame.getFileList().getModel()).indexOf(panel.mainFrame.getSelectedFile());
				panel.mainFrame.getFileList().ensureIndexIsVisible(index);
				if (aEvent.isAltDown() && aEvent.getClickCount() == 1) {
					final JPopupMenu menu = new JPopupMenu();
					final JMenuItem infoItem = new JMenuItem(panel.mainFrame.getSelectedFile().getInfoHtml());
					infoItem.setEnabled(false);
					menu.add(infoItem);
					menu.show(panel, aEvent.getX(), aEvent.getY());
				}
				break;
			case 2:
				try {
					// The busy indicator is cleared in finally, so a failure while building the
					// viewer still clears it.
					DialogUtil.showBusy(panel.mainFrame);
					final ImageViewerFrame viewer = new ImageViewerFrame(panel.mainFrame.getSelectedFile().getPath());
					viewer.setVisible(true);
				}
				finally {
					DialogUtil.hideBusy(panel.mainFrame);
				}
			// Click counts of three or more do nothing.
			default:
				break;
		}
	}
}
