/*
 * Handles mouse input on the window's file list. Press, release and click all go through
 * handlePopup. When the platform's popup trigger fires, handlePopup shows the window's context
 * menu for the row under the pointer, followed by a Refresh item. mouseClicked also shows an info
 * popup on Alt plus single click and opens a viewer frame on double click. Both act on the
 * selected row.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import com.dalrivex.exif.ImageFile;

final class FileListMouseListener extends MouseAdapter
{
   private MainWindow panel = null;
   
   FileListMouseListener(MainWindow mainPanel)
   {
      panel = mainPanel;
   }
   
   /**
    * Press and release are both handled because platforms differ in which event carries the popup
    * trigger.
    */
   public final void mousePressed(
      MouseEvent event)
   {
      handlePopup(event);
   }


   public final void mouseReleased(
      MouseEvent event)
   {
      handlePopup(event);
   }
   

   /**
    * Handles pop-up menu for file entries
    */
   private void handlePopup(
      MouseEvent event)
   {
      // JList.locationToIndex returns the nearest row, so a click below the last row maps to that
      // row. It returns -1 only when the list is empty.
      int index = panel.fileList.locationToIndex(
         new Point(event.getX(),event.getY()));
      if(index == -1) return;
      
      ImageFile file = (ImageFile)
         (((DefaultListModel) panel.fileList.getModel()).getElementAt(index));
         
      if (event.isPopupTrigger()
      && file != null)
      {
         JPopupMenu menu = panel.createContextMenu(file);
         
         menu.addSeparator();
         
         // The Refresh action comes from the shared static actionMap. F5 is set as both mnemonic
         // and accelerator.
         JMenuItem item1 = menu.add((Action) MainWindow.actionMap.get("Refresh"));
         item1.setText("Refresh");

         item1.setMnemonic(KeyEvent.VK_F5);
         item1.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_F5, 0));
         
         menu.add(item1);
         menu.show(panel.fileList, event.getX(), event.getY());
      }
   }
   
   public final void mouseClicked(final MouseEvent event) 
   {
      // Clicks also pass through handlePopup before the selection-based handling below.
      handlePopup(event);

      try
      {
         // The busy indicator is cleared in the finally block, including on the early return when
         // nothing is selected.
         DialogUtil.showBusy(panel);
         
         // Uses the selected row, not the row under the pointer that handlePopup used.
         int selected = panel.fileList.getSelectedIndex();
   
         if(selected == -1) return;
         
         final ImageFile file = (ImageFile)
            (panel.fileList.getModel().getElementAt(selected));
   
         // Alt plus a single click shows the file's HTML info as one disabled menu item, so it
         // displays without being clickable.
         if(event.isAltDown() 
         && event.getClickCount()==1)
         {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item1 = new JMenuItem(file.getInfoHtml());
            item1.setEnabled(false);
            menu.add(item1);
            menu.show(panel.fileList, event.getX(), event.getY());
         }         
         else 
         if(event.getClickCount()==2)
         {
            // open viewer frame
            final ImageViewerFrame dia =
               new ImageViewerFrame(file.getPath());

            // The viewer frame is sized by pack before it is shown.
            dia.pack();
            dia.setVisible(true);
         }
      }
      finally
      {
         DialogUtil.hideBusy(panel);
      }
   }
}
