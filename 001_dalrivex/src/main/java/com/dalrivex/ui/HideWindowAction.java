/*
 * Hides the preferences dialog without disposing it, so the same instance can be shown again
 * later.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Hides the dialog.
*/
final class HideWindowAction implements ActionListener {

 private PreferencesDialog window;
   
 /**
  * Constructor.
  */
 HideWindowAction(PreferencesDialog window) {
  this.window = window;
 }
 
 public final void actionPerformed(ActionEvent e) {
  window.setVisible(false);
 }

}
