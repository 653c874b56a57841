/*
 * Acts as the file chooser's preview pane. A directory change clears it, and a newly selected file
 * shows the loading icon and starts a ThumbnailLoader in the background. ThumbnailCreator stores
 * the result through onThumbnailReady, and the loader then puts it on the label. The
 * package-visible currentFile and thumbnail fields are the state shared with the loader and the
 * popup listener.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.db.ThumbnailCreator;
import com.dalrivex.db.ThumbnailListener;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.AppResources;

public final class PreviewLabel extends JLabel implements
        ThumbnailListener,
        ImageObserver,
        PropertyChangeListener {
    ImageFile currentFile = null;
    private SwingWorker loader = null;
    ImageIcon thumbnail = null;

    public PreviewLabel(ImageFileChooser fc) {
        /* A bit wider than a thumbnail to leave a small gap */
        setPreferredSize(new Dimension(ThumbnailCreator.getWidth() + 15, ThumbnailCreator.getHeight()));
        setSize(getPreferredSize());
        setToolTipText("Open context menu for file info");
        setText("   Image Preview");
        addMouseListener(new PopupMouseListener(this, fc));
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
            setIcon(null);
            setText("Image Preview");
            setVerticalTextPosition(JLabel.CENTER);
            setHorizontalTextPosition(JLabel.CENTER);
            currentFile = null;
        } else if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File file = (File) e.getNewValue();
            // A null new value, as when the selection is cleared, leaves the current preview
            // unchanged.
            if (file == null) return;
            currentFile = ImageFile.forFile(file);
            // The running loader is cancelled without interrupting its thread, and only the newest
            // loader is kept.
            if (loader != null && !loader.isDone()) {
                loader.cancel(false);
            }
            setIcon(AppResources.loadingThumbnail);
            setVerticalAlignment(CENTER);
            setHorizontalAlignment(CENTER);
            setText(null);

            // The new loader reads currentFile when its background step runs, which is why
            // currentFile is set before execute.
            loader = new ThumbnailLoader(PreviewLabel.this);
            loader.execute();
        }
    }

    /* ThumbnailListener implementation */
    /**
     * @return boolean
     */
    @Override
    public final boolean isStopRequested() {
        return false;
    }

    /**
     * @param averageFile ImageFile
     * @param thumbnailFilePath String
     */
    @Override
    public final void onThumbnailReady(ImageFile averageFile, String thumbnailFilePath) {
        // Called from the creator, this only stores the icon; ThumbnailLoader.done puts it on the
        // label.
        thumbnail = new ImageIcon(thumbnailFilePath);
    }

    /* ImageObserver implementation */
    /**
     * @param img     Image
     * @param infoflags int
     * @param x         int
     * @param y         int
     * @param w         int
     * @param h         int
     * @return boolean
     */
    @Override
    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        // Only frames of the shared loading image trigger a repaint; returning false for any other
        // image tells AWT that no further updates are wanted.
        if (img == AppResources.loadingThumbnail.getImage()) {
            repaint();
            return true;
        }

        return false;
    }

    @Override
    public final void paint(Graphics g) {
        // Painting works on a copy of the graphics context that is disposed at the end, so the
        // caller's context is left untouched.
        g = g.create();
        if (getIcon() == AppResources.loadingThumbnail) {
            // The loading icon is centred by hand: on a label 130 pixels wide, a 32-pixel icon
            // starts at 65 - 16 = 49.
            int xOffset = this.getWidth() / 2 - AppResources.loadingThumbnail.getIconWidth() / 2;
            int yOffset = this.getHeight() / 2 - AppResources.loadingThumbnail.getIconHeight() / 2;
            AppResources.loadingThumbnail.paintIcon(this, g, xOffset, yOffset);
        } else {
            super.paint(g);
        }
        g.dispose();
    }
}
