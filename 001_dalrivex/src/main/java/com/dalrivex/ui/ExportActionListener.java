package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action event to the owning dialog.
 *
 */
final class ExportActionListener  implements ActionListener {
  private CredentialsDialog owner;
  ExportActionListener(CredentialsDialog owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.cancelButtonActionPerformed(e);
  }
}
