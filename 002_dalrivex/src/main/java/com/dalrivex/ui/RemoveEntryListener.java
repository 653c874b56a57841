package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.exif.ImageFile;

/**
 * Opens Manage Metadata for the entry captured when the menu was built.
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
