package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListModel;

import org.apache.log4j.Logger;

import com.dalrivex.database.FileListModel;
import com.dalrivex.database.ThumbnailCreator;

/**
 * List of image files, by name (view mode 0) or as thumbnails (view mode 1); in thumbnails mode it
 * asks the shared ThumbnailHost for the thumbnails of its visible items.
 */
public class KeywordList extends JList implements AdjustmentListener {
	// both set to null in setModel and recreated lazily under the list's lock
	private Hashtable thumbnailCache = null;
	private List cachedFiles = null;
	// shared by every list, created on first use
	private static ThumbnailHost tracker = null;
	private JViewport viewport = null;
	private int viewMode = 0;

	private static Logger log = null;

	public KeywordList(ListModel dataModel, int viewMode) {
		super(dataModel);
		if (log == null) {
			log = Logger.getLogger(KeywordList.class);
		}
		setViewMode(viewMode);
		setCellRenderer(new KeywordCellRenderer(this));
	}

	public KeywordList() {
		this(new FileListModel(), 1);
	}

	/**
	 * @return thumbnail icons keyed by ImageFile
	 */
	public final synchronized Hashtable getThumbnailCache() {
		if (thumbnailCache == null) {
			thumbnailCache = new Hashtable(512);
		}
		return thumbnailCache;
	}

	/**
	 * @return the files with a cached thumbnail, oldest first
	 */
	public final synchronized List getCachedFiles() {
		if (cachedFiles == null) {
			cachedFiles = new ArrayList(512);
		}
		return cachedFiles;
	}

	public final int getViewMode() {
		return viewMode;
	}

	public final void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		if (viewMode == 1) {
			setFixedCellWidth(ThumbnailCreator.getWidth());
			setFixedCellHeight(ThumbnailCreator.getHeight());
			if (isVisible() && getFirstVisibleIndex() != -1 && getLastVisibleIndex() != -1) {
				findScrollPane();
				updateList();
			}
		} else {
			setFixedCellWidth(-1);
			setFixedCellHeight(-1);
		}
		int si = getSelectedIndex();
		if (si != -1) {
			ensureIndexIsVisible(si);
		}
		repaint();
	}

	public void setModel(ListModel model) {
		super.setModel(model);
		// no thumbnail of an old item stays, and pending builds for this list are withdrawn
		synchronized (this) {
			thumbnailCache = null;
			cachedFiles = null;
			getTracker().dispatchJob(this);
		}
		findScrollPane();
		updateList();
	}

	public void adjustmentValueChanged(AdjustmentEvent evt) {
		// waits until scrolling stops
		if (evt.getValueIsAdjusting()) {
			return;
		}
		updateList();
	}

	public int getFirstVisibleIndex() {
		for (int i = 0; i < getModel().getSize(); i++) {
			if (isIndexVisible(i)) {
				return i;
			}
		}
		return -1;
	}

	public int getLastVisibleIndex() {
		for (int i = getModel().getSize() - 1; i >= 0; i--) {
			if (isIndexVisible(i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Requests the thumbnails of the visible items (thumbnails mode only).
	 */
	public final void updateList() {
		if (viewMode != 1) {
			return;
		}
		int fv = getFirstVisibleIndex();
		int lv = getLastVisibleIndex();
		if (fv >= 0 && lv >= 0) {
			getTracker().buildThumbnails(this, fv, lv);
		}
	}

	private void findScrollPane() {
		Component c1 = getParent();
		if (c1 == null) {
			return;
		}
		Container c2 = c1.getParent();
		if (c2 instanceof JScrollPane) {
			setScrollPane((JScrollPane) c2);
		}
	}

	public final void setScrollPane(JScrollPane pane) {
		pane.getVerticalScrollBar().removeAdjustmentListener(this);
		pane.getHorizontalScrollBar().removeAdjustmentListener(this);
		pane.getVerticalScrollBar().addAdjustmentListener(this);
		pane.getHorizontalScrollBar().addAdjustmentListener(this);
		if (viewport != pane.getViewport()) {
			viewport = pane.getViewport();
			viewport.addComponentListener(new KeywordListResizeListener(this));
		}
		viewport.setMinimumSize(new Dimension(getFixedCellWidth(), getFixedCellHeight()));
	}

	/**
	 * Tells whether the item at the index lies at least partly in the viewport; true while the
	 * list is not in a scroll pane yet.
	 */
	public final boolean isIndexVisible(int index) {
		Point pt = indexToLocation(index);
		if (pt == null) {
			return false;
		}
		JViewport vp = viewport;
		if (vp == null) {
			Component c1 = getParent();
			if (c1 == null || !(c1.getParent() instanceof JScrollPane)) {
				return true;
			}
			vp = ((JScrollPane) c1.getParent()).getViewport();
		}
		// opposite corner of the item, from the fixed cell size
		Point pt2 = new Point((int) pt.getX() + getFixedCellWidth() - 1, (int) pt.getY() + getFixedCellHeight() - 1);
		Rectangle visibleRect = vp.getVisibleRect();
		Rectangle testRect = new Rectangle((int) vp.getViewPosition().getX(), (int) vp.getViewPosition().getY(),
				(int) visibleRect.getWidth(), (int) visibleRect.getHeight());
		return testRect.contains(pt) || testRect.contains(pt2);
	}

	private static ThumbnailHost getTracker() {
		if (tracker == null) {
			tracker = new ThumbnailHost();
		}
		return tracker;
	}
}
