package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the agency registration page of the owning dialog.
 */
final class RegisterLinkListener implements ActionListener {
  private CredentialsDialog owner;
  RegisterLinkListener(CredentialsDialog owner) {
    this.owner = owner;
  }
  public final void actionPerformed(ActionEvent e) {
    owner.registerButtonActionPerformed(e);
  }
}
