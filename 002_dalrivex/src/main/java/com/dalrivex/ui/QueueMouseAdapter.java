/*
 * Mouse handling for one site's strip in the confirm dialog. A popup trigger on an item opens
 * delete entries that call unselectFiles, Alt-click shows the image's info as a disabled menu
 * item, and a double-click opens a viewer. unselectFiles resets rows through the shared connection
 * and removes the matching model entries.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;

final class QueueMouseAdapter extends MouseAdapter {
	final FileList fileList;
	final String siteName;
	private ImageUploadFrame frame = null;
	QueueMouseAdapter(ImageUploadFrame parent, FileList list, String site)
	{
		super();
		frame=parent;
		fileList=list;
		siteName=site;
	}
	public final void mousePressed(MouseEvent e) {
		showPopupMenu(e);
	}
	public final void mouseReleased(MouseEvent e) {
		showPopupMenu(e);
	}
	/**
	 * Press and release both come here because the popup trigger fires on press on some platforms
	 * and on release on others.
	 */
	private void showPopupMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		// locationToIndex returns the nearest item, or -1 only when the list is empty.
		int index = fileList.locationToIndex(new Point(e.getX(), e.getY())
		);
		if (index == -1) {
			return;
		}
		// "Delete selected" is enabled only when the clicked item belongs to the current
		// selection.
		boolean selected = false;
		int[] selectedIndices = fileList.getSelectedIndices();
		for (int i = 0; i < selectedIndices.length; i++) {
			if (index == selectedIndices[i]) {
				selected = true;
			}
		}
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Delete selected images from this queue");
		menuItem.setMnemonic(KeyEvent.VK_DELETE);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		menuItem.setEnabled(selected);
		menuItem.addActionListener(new DeleteSelectedAction(this));
		popupMenu.add(menuItem);
		menuItem = new JMenuItem("Delete all images in this queue");
		menuItem.addActionListener(new DeleteAllAction(this));
		popupMenu.add(menuItem);
		popupMenu.show(fileList, e.getX(), e.getY());
	}
	public final void mouseClicked(MouseEvent e) {
		fileList.repaint();
		// The finally block hides the busy indicator even on the early returns and also offers the
		// popup menu.
		try
		{
			DialogUtil.showBusy(frame);
		
		int index = fileList.getSelectedIndex();
		if (index == -1) {
			return;
		}
		ImageFile imageFile = (ImageFile)fileList.getModel().getElementAt(index);
		if (e.isAltDown() && e.getClickCount() == 1) {
			JPopupMenu tip = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem(imageFile.getInfoHtml());
			menuItem.setEnabled(false);
			tip.add(menuItem);
			tip.show(fileList, e.getX(), e.getY());

			return;
		}
		if (e.getClickCount() == 2) {
			ImageViewerFrame imageViewer = new ImageViewerFrame(imageFile.getPath());
			imageViewer.pack();
			imageViewer.setVisible(true);
		}
		}
		finally
		{
			DialogUtil.hideBusy(frame);
			showPopupMenu(e);
		}
	}
	// unselect this site for these files in DB; a null list unselects all files of the site
	void unselectFiles(List files, String siteName) {
		PreparedStatement pstmt = null;
		ImageFile currentImageFile = null;
		Connection c = null;
		try {
			c = DBConnector.getSharedConnection().acquire();
			// A null list updates every row of the site in one statement and swaps in an empty
			// model.
			if (files == null) {
				pstmt = c.prepareStatement(
				    "UPDATE upload_files SET uploadStatus=0" +
				    " WHERE sid IN( SELECT cid FROM channels WHERE name=?)");
				pstmt.setString(1, siteName);
				pstmt.execute();
				fileList.setModel(new DefaultListModel());
			} else {
				// Each file leaves the model before its row is updated, so a failing statement
				// leaves that file off the strip while its row is unchanged.
				pstmt = c.prepareStatement(
				    "UPDATE upload_files SET uploadStatus=0" +
				    " WHERE fid IN (SELECT id FROM files WHERE path=?) AND sid IN(SELECT cid FROM channels WHERE name=?)");
				for (Iterator i = files.iterator(); i.hasNext();) {
					currentImageFile = (ImageFile) i.next();
					((DefaultListModel) fileList.getModel()).removeElement(currentImageFile);
					pstmt.setString(1, currentImageFile.getPath());
					pstmt.setString(2, siteName);
					pstmt.execute();
				}
			}
		} catch (SQLException sqlex) {
			// currentImageFile is the file being handled when the failure happened; it stays null
			// in the all-files branch.
			String message = "Failed to unselect site for file " +
			                 (currentImageFile != null ? currentImageFile.getPath() : "(all files of " + siteName + ")") +
			                 " from the upload queue";
			ImageUploadFrame.logger.error(message, sqlex);
			DialogUtil.showErrorAlert(message + "\n" + sqlex.getMessage());
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException closeEx) {
					ImageUploadFrame.logger.error("Failed to close statement", closeEx);
				}
			}
			// The shared connection is closed only if acquire returned one.
			if(c != null)
			{
				DBConnector.getSharedConnection().close();
			}
		}
	}
}
