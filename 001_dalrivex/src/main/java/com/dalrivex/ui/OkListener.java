package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks, verifies and saves the credentials of the owning dialog.
 */
final class OkListener implements ActionListener {
  private CredentialsDialog owner;
  OkListener(CredentialsDialog owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.okButtonActionPerformed(e);
  }
}
