/*
 * Handles mouse input on an upload queue list. A popup trigger over the list opens a menu with
 * delete-selected and delete-all entries, whose listeners are built with this handler. An alt
 * single click shows the selected image's info, and a double click opens it in a viewer. The
 * static removeFromQueue drops files from the list model and from the handler's upload items,
 * lowering the window's byte total. It can also reset their upload status in upload_files, either
 * for one site or for all sites.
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

import com.dalrivex.database.DBConnector;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.site.UploadSite2;

final class QueueListMouseHandler extends MouseAdapter {
    final KeywordList list;
    final boolean updateUploadStatus;
    final List items;
    /**
     * When null, the status reset in removeFromQueue covers every site; otherwise it is limited to
     * this site's id.
     */
    UploadSite2 site;
    /**
     * May be null, in which case removeFromQueue skips the upload-item bookkeeping and the byte
     * total.
     */
    List fileItems;
    UploadFrame window;

    QueueListMouseHandler(UploadFrame window,
            KeywordList list, boolean updateUploadStatus,
            List items, UploadSite2 site, List fileItems) {
        super();

        this.window = window;
        this.list = list;
        this.updateUploadStatus = updateUploadStatus;
        this.items = items;
        this.site = site;
        this.fileItems = fileItems;
    }

    /**
     * The popup check runs on both press and release because platforms differ on which of the two
     * events is the popup trigger.
     */
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    public final void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    private void showPopupMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // locationToIndex returns the nearest row and gives -1 only for an empty list, so the menu
        // is skipped only when there is nothing in the list.
        int locToIndex = list.locationToIndex(new Point(e.getX(), e.getY()));
        if (locToIndex == -1) {
            return;
        }
        boolean isSelected = false;
        int selectedIndices[] = list.getSelectedIndices();
        // The delete-selected entry is enabled only when the row under the pointer is among the
        // selected rows. A right click on an unselected row leaves it disabled.
        for (int i = 0; i < selectedIndices.length; i++) {
            if (locToIndex == selectedIndices[i]) {
                isSelected = true;
            }
        }
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem deleteSelectedItem = new JMenuItem(
                "Delete selected images from this queue");
        deleteSelectedItem.setMnemonic(KeyEvent.VK_DELETE);
        deleteSelectedItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_DELETE, 0));
        deleteSelectedItem.setEnabled(isSelected);
        deleteSelectedItem
                .addActionListener(new ExportSelectedListener(this));
        popupMenu.add(deleteSelectedItem);

        JMenuItem deleteAllItem = new JMenuItem(
                "Delete all images in this queue");
        deleteAllItem
                .addActionListener(new ThumbnailClickListener(this));
        popupMenu.add(deleteAllItem);

        popupMenu.show(list, e.getX(), e.getY());
    }

    public final void mouseClicked(MouseEvent e) {
        list.repaint();
        try {
            // The busy indicator is hidden in the finally block, so it is cleared on every early
            // return below as well.
            DialogUtils.showBusy(window);
            // This uses the list's selected index, not the clicked location. With no selection,
            // the method returns, which also skips the popup check at the end.
            int si = list.getSelectedIndex();
            if (si == -1) {
                return;
            }
            ImageFile item = (ImageFile) list.getModel()
                    .getElementAt(si);
            // Alt with a single click shows a disabled menu entry holding the image's info text,
            // then returns before the double-click check.
            if (e.isAltDown() && e.getClickCount() == 1) {
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem menuTitle = new JMenuItem(item.getInfo());
                menuTitle.setEnabled(false);
                popupMenu.add(menuTitle);
                popupMenu.show(list, e.getX(), e.getY());
                return;
            }
            if (e.getClickCount() == 2) {
                ImageViewerFrame imageViewer = new ImageViewerFrame(item.getPath());
                imageViewer.pack();
                imageViewer.setVisible(true);
            }
        } finally {
            DialogUtils.hideBusy(window);
        }
        // Reached only after a click that passed all the early returns above.
        showPopupMenu(e);
    }

    // Removes the given files from the queue list and, if requested,
    // resets their upload status in the database.
    static void removeFromQueue(QueueListMouseHandler handler, List files,
            boolean resetUploadStatus) {
        ImageFile current = null;
        // The site form has a second parameter for the site id. Without a site, the reset applies
        // to every upload_files row for the path.
        String sql = handler.site == null
                ? "UPDATE upload_files SET uploadStatus=0 WHERE fid IN (SELECT fid FROM files WHERE path=?)"
                : "UPDATE upload_files SET uploadStatus=0 WHERE fid IN (SELECT fid FROM files WHERE path=?) AND sid=?";
        PreparedStatement statement = null;
        try {
            // Even if acquire or prepare fails, the finally block still closes the shared
            // connection.
            Connection connection = DBConnector.getSharedConnection().acquire();
            statement = connection.prepareStatement(sql);
            Iterator iterator = files.iterator();
            while (iterator.hasNext()) {
                current = (ImageFile) iterator.next();
                ((DefaultListModel) handler.list.getModel()).removeElement(current);
                if (resetUploadStatus) {
                    statement.setString(1, current.getPath());
                    if (handler.site != null) {
                        statement.setInt(2, handler.site.getSiteId());
                    }
                    // Each file adds one batch entry, and all of them are sent together by
                    // executeBatch after the loop.
                    statement.addBatch();
                }
                if (handler.fileItems != null) {
                    Iterator itemIterator = handler.fileItems.iterator();
                    while (itemIterator.hasNext()) {
                        // Matching uses ==, so an upload item is removed only when
                        // ImageFile.fromFile yields the very object being removed.
                        if (ImageFile.fromFile(((UploadItem) itemIterator.next()).getFile()) == current) {
                            itemIterator.remove();
                            // Each matched upload item subtracts the file's current length on disk
                            // from totalLength, so two matched 1000-byte items lower it by 2000.
                            handler.window.totalLength -= current.getFile().length();
                        }
                    }
                }
            }
            if (resetUploadStatus) {
                statement.executeBatch();
            }
        } catch (SQLException e) {
            // current is the last file reached, or null when the failure came before the loop, in
            // which case the file part of the message is omitted.
            String message = "Failed to unselect "
                    + (handler.site == null ? "all sites" : "site " + handler.site.getAlias())
                    + (current == null ? "" : " for file " + current.getPath()) + " on deletion it from the upload queue";
            UploadFrame.logger.error(message, e);
            DialogUtils.showErrorMessage(message + "\n" + e.getMessage());
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    UploadFrame.logger.error("Failed to close statement", e);
                }
            }
            DBConnector.getSharedConnection().close();
            if (resetUploadStatus) {
                // The metadata refresh follows any status reset request, even when the batch
                // failed.
                handler.window.getController().refreshMetadata();
            }
        }
    }
}
