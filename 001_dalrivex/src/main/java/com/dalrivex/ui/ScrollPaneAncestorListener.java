package com.dalrivex.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Repaints a KeywordList when the watched component is added to a visible ancestor hierarchy; the
 * owner argument is not kept.
 */
final class ScrollPaneAncestorListener implements AncestorListener
{
    private KeywordList repaintTarget;

    ScrollPaneAncestorListener(UploadFrame owner, KeywordList list)
    {
        this.repaintTarget = list;
    }

    public final void ancestorAdded(AncestorEvent event)
    {
        if(UploadFrame.logger.isDebugEnabled())
            UploadFrame.logger.debug("JUploadImages.JScrollPane.AncestorListener.ancestorAdded() called");
        // A repaint is requested each time the component is added, for example when its window is
        // shown again.
        repaintTarget.repaint();
    }

    public final void ancestorMoved(AncestorEvent event)
    {
    }

    public final void ancestorRemoved(AncestorEvent event)
    {
    }
}
