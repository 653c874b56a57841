/*
 * Passes each action event, together with the metadata export dialog that owns this listener, to
 * that dialog's static closeDialog method.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {
  private MetadataExportDialog owner;
  
  ForwardingActionListener(MetadataExportDialog owner) {
    this.owner = owner;
  }
  
  public final void actionPerformed(ActionEvent e) {
    MetadataExportDialog.closeDialog(owner, e);
  }
}
