/*
 * Renders each ImageFile entry of a FileList and reads the list's display mode on every call. In
 * mode 0 it shows only the file name with the default look. In any other mode it shows the
 * thumbnail icon from the list's cache, or the name framed by dots while no thumbnail is cached,
 * along with a name tooltip and a border that thickens on selection.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;

import com.dalrivex.exif.ImageFile;

final class FileListCellRenderer extends DefaultListCellRenderer {
    private ImageFile currentFile;
    private FileList list;

    FileListCellRenderer(FileList outer) {
        super();
        this.list = outer;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean cellHasFocus) {
        // The cast requires every model element to be an ImageFile; any other element throws
        // ClassCastException here.
        this.currentFile = (ImageFile) value;
        /* 0: details mode, names only */
        if (this.list.getDisplayMode() == 0) {
            super.getListCellRendererComponent(list, value, i, isSelected, cellHasFocus);
            setText(this.currentFile.getName());
            setIcon(null);
            return this;
        }
        // Names mode sets the cell colours; thumbnails take the list's own.
        setBackground(list.getBackground());
        setForeground(list.getForeground());

        ImageIcon icon =
                (ImageIcon) this.list.getThumbnailCache().get(currentFile);

        // A cache miss means the thumbnail has not been built yet, and the dots around the name
        // mark the cell as pending.
        if (icon == null) {
            setIcon(null);
            setText("..." + this.currentFile.getName() + "...");
        } else {
            setIcon(icon);
            setText(null);
        }

        setToolTipText(this.currentFile.getName());

        Border border;

        if (isSelected) {
            border = BorderFactory.createMatteBorder(3, 3, 3, 3, UIManager.getColor("List.selectionBackground"));
        } else {
            border = BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("Label.background"));
        }

        setBorder(border);

        return this;
    }
}
