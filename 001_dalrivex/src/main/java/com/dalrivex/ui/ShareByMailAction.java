/*
 * Asks the platform to open a mailto URL with a prefilled subject and body recommending the
 * application. The recipient is left empty for the user to choose.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.util.Util;

/**
Opens a mail draft recommending the application to others.
*/
final class ShareByMailAction implements ActionListener {

 private MainFrame mainWindow;
 
 /**
  * Constructor.
  */
 ShareByMailAction(MainFrame mainWindow) {
  this.mainWindow = mainWindow;
 }
 
 public final void actionPerformed(ActionEvent e) {
  try {
   // The body uses %0A for line breaks inside the URL. If no mail handler can be launched, the
   // exception is logged and shown to the user in a message dialog.
   Util.openUrl("mailto://?subject=Take a look: a FREE desktop app which helps to sell photos online&body=Hi,%0AI found DalriVex (http://photoapp.example), a free desktop application which helps to sell photos online, preparing and uploading images to all top microstocks.%0AThe software works on Mac and Windows, and I am trying it on my computer now. It helps in keywording and translation, and can upload folders.%0AThought you might be interested to give it a try.%0A%0ACheers!%0A");
  } catch(Exception ex) {
   String message = "Can not launch web browser";
   MainFrame.log.error(message, ex);
   DialogUtils.showMessage(mainWindow, message + "\n" + ex.getMessage(), "Can not open web browser");
   return;
  }
 }

}
