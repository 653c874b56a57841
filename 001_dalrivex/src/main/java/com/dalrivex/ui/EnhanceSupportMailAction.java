/*
 * Asks the platform to open a mailto URL with a prefilled subject and body asking an agency to
 * improve its support for the application. The recipient is left empty for the user to fill in.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.util.Util;

/**
Opens a mail draft asking an agency to enhance its support for the application.
*/
final class EnhanceSupportMailAction implements ActionListener {

 private MainFrame mainWindow;
 
 /**
  * Constructor.
  */
 EnhanceSupportMailAction(MainFrame mainWindow) {
  this.mainWindow = mainWindow;
 }
 
 public final void actionPerformed(ActionEvent e) {
  try {
   // Line breaks in the body are encoded as %0A because the text travels inside a URL. Any
   // exception from the launch is logged and reported in a message dialog.
   Util.openUrl("mailto://?subject=Please enhance your support for DalriVex&body=Dear Sir/Madam,%0AI submit images to your web site using DalriVex desktop software (http://photoapp.example, mailto://support@vendor.example).%0AI like this application since it saves me a lot of time while preparing and uploading my artwork to your agency.%0AWith DalriVex I can deliver you more images, sell more and faster.%0AI kindly ask you to enhance your support for this valued software, helping me and other contributors to work more efficiently.%0A%0AThank you!%0A");
  } catch(Exception ex) {
   String message = "Can not launch web browser";
   MainFrame.log.error(message, ex);
   DialogUtils.showMessage(mainWindow, message + "\n" + ex.getMessage(), "Can not open web browser");
   return;
  }
 }

}
