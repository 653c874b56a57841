/*
 * Handles mouse events on the file list of an image preview view. A popup trigger shows the
 * selected file's context menu with an added Refresh entry. A single click scrolls the selection
 * into view and, with Alt held, also shows the file's info text. A double click opens the file in
 * an image viewer window. Each branch first requires a file selected in the main window.
 */
package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * ListMouseAdapter - react to mouse events in the file list: invoke popup
 * menu on popup trigger, open ImageViewerFrame on double click
 */
final class ListMouseAdapter extends MouseAdapter {

    private ImagePreviewPanel view = null;

    ListMouseAdapter( ImagePreviewPanel view, MainFrame frame ) {
        super();
        this.view  = view;
    }

    public final void mousePressed(MouseEvent e) {
      maybeShowPopup(e);
    }

    public final void mouseReleased(MouseEvent e) {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        // Some platforms raise the popup trigger on press and others on release, so both handlers
        // route here.
        if ( e.isPopupTrigger() && view.mainWindow.getSelectedFile() != null ) {
            JPopupMenu popup = view.mainWindow.createFilePopupMenu( view.mainWindow.getSelectedFile() );
            
            popup.addSeparator();
            JMenuItem item = popup.add( (Action) MainFrame.actions.get( "Refresh" ) );
            item.setText( "Refresh" );
            item.setMnemonic( KeyEvent.VK_F5 );
            // F5 is set as the accelerator, so the menu displays it as the Refresh shortcut.
            item.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ) );
            popup.add( item );

            popup.show( view, e.getX(), e.getY() );
        }
    }

    public final void mouseClicked(MouseEvent e) {

        if ( view.mainWindow.getSelectedFile() == null ) {
            return;
        }

        // Three or more clicks fall through to default and do nothing.
        switch ( e.getClickCount() ) {
        case 1:
            // The model is cast to DefaultListModel to look up the position; indexOf gives -1 if
            // the file is not in the model.
            int index = ( ( DefaultListModel ) view.mainWindow.getFileList().getModel() ).indexOf( view.mainWindow.getSelectedFile() );
            view.mainWindow.getFileList().ensureIndexIsVisible( index );

            if ( e.isAltDown() && e.getClickCount() == 1 ) {
                JPopupMenu popup = new JPopupMenu();
                JMenuItem popupSelect1 = new JMenuItem( view.mainWindow.getSelectedFile().getInfo() );
                // The item is disabled, so the popup only displays the info text and cannot be
                // chosen.
                popupSelect1.setEnabled( false );
                popup.add( popupSelect1 );
                popup.show( view, e.getX(), e.getY() );
            }

            break;

        case 2:
            try {
                DialogUtils.showBusy( view.mainWindow );
                
                ImageViewerFrame imageViewerFrame = new ImageViewerFrame( view.mainWindow.getSelectedFile().getPath() );
                imageViewerFrame.setVisible( true );
            } finally {
                // Done in finally, so the busy indicator is cleared even if creating or showing
                // the viewer throws.
                DialogUtils.hideBusy( view.mainWindow );
            }
            break;

        default:
            break;
        }
    }
}
