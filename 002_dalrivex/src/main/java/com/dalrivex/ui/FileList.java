package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

import com.dalrivex.db.FileListModel;
import com.dalrivex.db.ThumbnailCreator;

/**
 * List of image files that requests thumbnails for its visible items.
 */
public class FileList extends JList implements AdjustmentListener {
    /**
     * Both fields are set to null in setModel and recreated lazily under the list's lock.
     */
    private Hashtable thumbnailCache = null;
    private List cachedFiles = null;
    /**
     * Shared by every FileList and created on first use.
     */
    private static ThumbnailsBuilderPool tracker = null;
    private JViewport viewport = null;
    /* 1: thumbnails mode, 0: details mode */
    private int displayMode = 0;

    private static Logger logger = null;

    public FileList(ListModel dataModel, int displayMode) {
        super(dataModel);

        if (logger == null) {
            logger = Logger.getLogger(FileList.class);
        }

        setDisplayMode(displayMode);
        setCellRenderer(new FileListCellRenderer(this));
    }

    public FileList() {
        this(new FileListModel(), 1);
    }

    /**
     * Lazily creates the thumbnail cache; access is synchronized.
     *
     * @return Hashtable
     */
    public final synchronized Hashtable getThumbnailCache() {
        if (this.thumbnailCache == null) {
            // Initial capacity 512; the renderer looks entries up by list item.
            this.thumbnailCache = new Hashtable(512);
        }
        return this.thumbnailCache;
    }

    /**
     * Lazily creates the list of cached files; access is synchronized.
     *
     * @return List
     */
    public final synchronized List getCachedFiles() {
        if (cachedFiles == null) {
            cachedFiles = new ArrayList(512);
        }
        return cachedFiles;
    }

    public final int getDisplayMode() {
        return displayMode;
    }

    /**
     * @param _displayMode int
     */
    public final void setDisplayMode(int _displayMode) {
        this.displayMode = _displayMode;
        // Thumbnail cells get the fixed thumbnail size, which isIndexVisible also uses for the
        // item's far corner.
        if (this.displayMode == 1) {
            setFixedCellWidth(ThumbnailCreator.getWidth());
            setFixedCellHeight(ThumbnailCreator.getHeight());
            // Scroll listeners are attached here only once the list is shown with visible items.
            if (isVisible() &&
                    this.getFirstVisibleIndex() != -1 &&
                    this.getLastVisibleIndex() != -1) {
                /* Already shown: hook up to the enclosing scroll pane and ask for the thumbnails */
                attachToScrollPane();
                reportVisibleRange();
            }
        } else {
            // -1 lets the cell size follow the renderer again.
            setFixedCellWidth(-1);
            setFixedCellHeight(-1);
        }

        // A mode change moves items, so the selection is scrolled back into view.
        int si = getSelectedIndex();
        if (si != -1) {
            ensureIndexIsVisible(si);
        }

        repaint();
    }

    /* Overriden methods */
    /**
     * @param model ListModel
     */
    @Override
    public void setModel(ListModel model) {
        if (logger.isTraceEnabled()) {
            logger.trace("Entering JFileList.setModel()");
        }
        super.setModel(model);
        // Caches are dropped after the model swap so no thumbnail of an old item stays, and
        // pending builds for this list are cancelled.
        synchronized (this) {
            this.thumbnailCache = null;
            this.cachedFiles = null;
            getTracker().cancelFor(this);
        }
        attachToScrollPane();
        // Requests thumbnails for the new model's visible items right away.
        reportVisibleRange();
        if (logger.isTraceEnabled()) {
            logger.trace("Exiting JFileList.setModel()");
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent evt) {
        // Waits until scrolling stops, so a drag does not request thumbnails at every step.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        reportVisibleRange();
    }

    /**
     * Scans the model for the first item inside the viewport.
     *
     * @return int first visible index
     */
    @Override
    public int getFirstVisibleIndex() {
        // Replaces JList's own computation with the viewport test; returns -1 for an empty model
        // or when no item is visible.
        for (int i = 0; i < getModel().getSize(); i++) {
            if (isIndexVisible(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans the model backwards for the last item inside the viewport.
     *
     * @return int last visible index
     */
    @Override
    public int getLastVisibleIndex() {
        if (getModel().getSize() == 0) {
            return -1;
        }

        for (int i = getModel().getSize() - 1; i >= 0; i--) {
            if (isIndexVisible(i)) {
                return i;
            }
        }
        return -1;
    }

    public final void reportVisibleRange() {
        // Thumbnails are only requested in thumbnails mode.
        if (this.displayMode != 1) {
            return;
        }

        int fv = getFirstVisibleIndex();
        int lv = getLastVisibleIndex();

        // Either index is -1 when nothing is visible, and then no request is made.
        if (fv >= 0 && lv >= 0) {
            getTracker().buildThumbnails(this, fv, lv);
        }
    }

    private void attachToScrollPane() {
        // Expects the list to sit in a viewport inside a JScrollPane; another grandparent makes
        // the cast below throw ClassCastException.
        Component c1 = this.getParent();
        if (c1 == null) {
            return;
        }

        Container c2 = c1.getParent();

        if (c2 == null) {
            return;
        }

        JScrollPane pane = (JScrollPane) c2;
        attachScrollPane(pane);
    }

    public final void attachScrollPane(JScrollPane pane) {
        pane.getVerticalScrollBar().removeAdjustmentListener(this);
        pane.getVerticalScrollBar().addAdjustmentListener(this);
        pane.getHorizontalScrollBar().removeAdjustmentListener(this);
        pane.getHorizontalScrollBar().addAdjustmentListener(this);
        this.viewport = pane.getViewport();
        for (ComponentListener l : this.viewport.getComponentListeners()) {
            if (l instanceof ListResizeListener) {
                this.viewport.removeComponentListener(l);
            }
        }
        this.viewport.addComponentListener(new ListResizeListener(this));
        // The viewport cannot shrink below one fixed cell.
        Dimension minSize = new Dimension(getFixedCellWidth(), getFixedCellHeight());
        this.viewport.setMinimumSize(minSize);
    }

    /**
     * Tells whether the item at the given index lies at least partly in the viewport.
     *
     * @param index int
     * @return boolean
     */
    public final boolean isIndexVisible(int index) {
        // indexToLocation returns null for an index outside the model.
        Point pt = indexToLocation(index);
        if (pt == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("isIndexVisible(" + index +"): invalid index, no point created");
            }
            return false;
        }

        /* The scroll pane may not exist yet; treat the item as visible then */
        if (this.viewport == null) {

            Component c1 = this.getParent();
            if (c1 == null) {
                return true;
            }

            Container c2 = c1.getParent();

            if (c2 == null) {
                return true;
            }

            // Cached so later calls skip the parent lookup; the cast assumes a JScrollPane
            // grandparent.
            this.viewport = ((JScrollPane) c2).getViewport();
        }

        /* Opposite corner of the item, from the fixed cell size */
        Point point2 = new Point(((int) pt.getX()) + getFixedCellWidth() - 1,
                ((int) pt.getY()) + getFixedCellHeight() - 1);

        // The item counts as visible when its top-left or bottom-right corner lies in the view
        // area. Example: view at y 400 with height 300 and cell height 100: the item at y 350 is
        // visible through its corner at y 449.
        Rectangle visibleRect = this.viewport.getVisibleRect();
        Rectangle testRect =
                new Rectangle(
                        (int) this.viewport.getViewPosition().getX(),
                        (int) this.viewport.getViewPosition().getY(),
                        (int) visibleRect.getWidth(),
                        (int) visibleRect.getHeight());

        if (testRect.contains(pt) || testRect.contains(point2)) {
            return true;
        }

        return false;
    }

    /* Static methods*/
    private static ThumbnailsBuilderPool getTracker() {
        if (tracker == null) {
            tracker = new ThumbnailsBuilderPool();
        }
        return tracker;
    }
}
