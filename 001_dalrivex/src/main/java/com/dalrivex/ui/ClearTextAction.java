/*
 * Empties the file count field of the translate dialog, reached through the popup listener's host,
 * when 'Clear' is chosen.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Handles 'Clear' context menu action.
*/
final class ClearTextAction implements ActionListener {

 private ClearPopupMouseListener handler;

 /**
  * Constructor.
  */
 ClearTextAction(ClearPopupMouseListener handler) {
  this.handler = handler;
 }

 public final void actionPerformed(ActionEvent e) {
  handler.host.fileCountField.setText("");
 }
}
