package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Shows the picker dialog of the main window.
*/
final class ShowWindowAction implements ActionListener {

 private MainFrame mainWindow;
 
 /**
  * Constructor.
  */
 ShowWindowAction(MainFrame mainWindow) {
  this.mainWindow = mainWindow;
 }
 
 public final void actionPerformed(ActionEvent e) {
  // Only makes the dialog visible. The dialog comes from the main window and is not created here.
  MainFrame.getPreferencesDialog(mainWindow).setVisible(true);
 }

}
