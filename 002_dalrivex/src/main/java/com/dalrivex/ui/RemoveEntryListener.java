package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.exif.ImageFile;

/**
 * Removes the entry captured when the menu was built, through the window's action handler.
 */
final class RemoveEntryListener implements ActionListener
{
   private MainWindow panel = null;
   private ImageFile entry = null;

   RemoveEntryListener(
      MainWindow panel,
      ImageFile entry)
   {
      this.panel = panel;
      this.entry = entry;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      panel.newManageMetadataFrame().loadMetadata(entry);
   }
}
