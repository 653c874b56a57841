/*
 * Repaints the strip's file list whenever its scroll pane gains an ancestor, such as when the
 * confirm dialog shows it; remove and move events do nothing.
 */
package com.dalrivex.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class ScrollPaneAncestorListener implements AncestorListener {
	private FileList fileList;
	ScrollPaneAncestorListener(ImageUploadFrame parent, FileList list)
	{
		super();
		fileList=list;
	}
	public final void ancestorAdded(AncestorEvent event) {
		if(ImageUploadFrame.logger.isDebugEnabled())
		{
			ImageUploadFrame.logger.debug("JUploadImages.JScrollPane.AncestorListener.ancestorAdded() called");
		}
		fileList.repaint();
	}
	public final void ancestorRemoved(AncestorEvent event) {
	}
	public final void ancestorMoved(AncestorEvent event) {
	}
}
