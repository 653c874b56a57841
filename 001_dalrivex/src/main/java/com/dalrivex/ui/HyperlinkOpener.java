/*
 * Opens a link clicked in an HTML pane through Util.openUrl; hover enter and exit events are
 * ignored.
 */
package com.dalrivex.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.dalrivex.util.Util;

final class HyperlinkOpener implements HyperlinkListener {
    private HtmlTextPane target = null;

    HyperlinkOpener( HtmlTextPane target, TranslateFolderDialog parent ) {
        this.target = target;
    }

    /**
     * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
     */
    public final void hyperlinkUpdate( HyperlinkEvent e ) {
        if ( HyperlinkEvent.EventType.ACTIVATED.equals( e.getEventType() ) ) {
            try {
                Util.openUrl( e.getURL().toString() );
            } catch ( Exception exception ) {
                String message = "Failed to open URL: " + e.getURL();
                TranslateFolderDialog.log.error( message, exception );
                DialogUtils.showError( target.owner, message );
            }
        }
    }
}
