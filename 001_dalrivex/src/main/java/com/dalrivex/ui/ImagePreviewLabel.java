/*
 * Serves as the preview area of a file chooser and reacts to the chooser's property changes. A
 * directory change clears the preview back to its text. A newly selected file cancels any running
 * loader, shows the loading icon, stores the file in currentFile and starts a new LoadIconWorker
 * for this label. onThumbnailCreated keeps the created thumbnail as icon, and imageUpdate repaints
 * while the loading icon's image reports updates.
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
import javax.swing.JLabel;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.ThumbnailCallback;
import com.dalrivex.database.ThumbnailCreator;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;

public final class ImagePreviewLabel extends JLabel
       implements ThumbnailCallback, ImageObserver, PropertyChangeListener
{

    public final void propertyChange(PropertyChangeEvent e)
    {
    	
        String prop = e.getPropertyName();
        if(prop.equals("directoryChanged"))
        {
        	
            setIcon(null);
            setText("Image Preview");
            setVerticalTextPosition(JLabel.CENTER);
            setHorizontalTextPosition(JLabel.CENTER);
            currentFile = null;
            
        } else
        if(prop.equals("SelectedFileChangedProperty"))
        {
        	
            File newFile = (File)e.getNewValue();
            // A null selection leaves the current preview and loader as they are.
            if(newFile == null)
        		return;
            currentFile = ImageFile.fromFile(newFile);
            // cancel(false) does not interrupt a worker that is already running; it only marks
            // that worker cancelled before the replacement starts.
            if(loader != null && !loader.isDone())
               loader.cancel(false);

            setIcon(Resources.loadingThumbnailIcon);
            setVerticalAlignment(JLabel.CENTER);
            setHorizontalAlignment(JLabel.CENTER);
            setText(null);
            
            loader = new LoadIconWorker(this);
            loader.execute();
        }
    }

    /**
     * Tells the thumbnail creator that this callback is never cancelled.
     */
    @Override
	public final boolean isCancelled()
    {
        return false;
    }

    public final void onThumbnailCreated(ImageFile file, String path)
    {
        icon = new ImageIcon(path);
    }
    
    @Override
    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
    {
        // Returning true keeps updates coming for the loading icon's image, while false tells the
        // producer of any other image that no more updates are wanted.
        if(img == Resources.loadingThumbnailIcon.getImage())
        {
            repaint();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
	public final void paint(Graphics g)
    {
        // Painting uses a copy of the graphics context, disposed at the end, so no changes reach
        // the caller's context. The loading icon is centred by hand: a 200-pixel-wide label and a
        // 32-pixel-wide icon give x = 100 - 16 = 84.
        g = g.create();
        if(getIcon() == Resources.loadingThumbnailIcon)
        {
            int x = getWidth() / 2 - Resources.loadingThumbnailIcon.getIconWidth() / 2;
            int y = getHeight() / 2 - Resources.loadingThumbnailIcon.getIconHeight()/ 2;
            Resources.loadingThumbnailIcon.paintIcon(this, g, x, y);
        } else
        {
            super.paint(g);
        }
        g.dispose();
    }

    public ImagePreviewLabel(ProStockFileChooser parent)
    {
        currentFile = null;
        loader = null;
        icon = null;
        // The width is the thumbnail width plus 15 pixels, and the height equals the thumbnail
        // height.
        setPreferredSize(new Dimension(ThumbnailCreator.getWidth() + 15, ThumbnailCreator.getHeight()));
        setSize(getPreferredSize());
        setToolTipText("Open context menu for file info");
        setText("   Image Preview");
        addMouseListener(new PopupMenuMouseListener2(this, parent));
    }

    ImageFile currentFile;
    private SwingWorker loader;
    ImageIcon icon;
}
