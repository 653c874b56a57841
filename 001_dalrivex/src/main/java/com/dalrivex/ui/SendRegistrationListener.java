/*
 * Handles a registration-code request from the registration dialog. It reads the name and e-mail
 * fields, and only if the dialog's validateInput accepts them does it ask the dialog to request a
 * code. A null or empty error string counts as success and shows a confirmation naming the
 * address. A non-empty error string is logged and shown as an error. Any exception is logged and
 * reported to the user with its message.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class for sending requests for registration 
 * code form the registration dialog 
 * 
 */
final class SendRegistrationListener implements ActionListener {
  
  private RegisterDialog dialog;
  SendRegistrationListener(RegisterDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e1) {

    try {

      String firstName = dialog.firstNameField().getText();
      String lastName = dialog.lastNameField().getText();
      // Spaces are removed from the address used for validation and in the messages, but
      // requestRegistrationCode below is passed the raw field texts, spaces included.
      String emailAddr = dialog.emailField().getText().replaceAll(" ", "");
      dialog.registrationCodeField().getText();
      if (dialog.validateInput(firstName, lastName, emailAddr)) {

        String errorString = dialog.requestRegistrationCode(
            dialog.firstNameField().getText(),
            dialog.lastNameField().getText(), dialog.emailField().getText());

        // An empty reply counts the same as null, so the request is treated as delivered.
        if (errorString == null || errorString.length() == 0) {
          DialogUtils.showWarning(
              dialog,
              "<html><body><center>We have sent your registration data to <b>"
                  + emailAddr
                  + "</b><br>Please check your Inbox in a few minutes</center></body></html>",
              "Registration information sent");
          return;
        }

        String errorMessage = "<html><body>We tried delivering your registration information to <b>"
            + emailAddr
            + "</b>, however the things went wrong:<br>"
            + errorString + "</body></html>";
        RegisterDialog.logger.error(errorMessage);
        DialogUtils.showMessage(dialog, errorMessage,
            "Error requesting registration code");

      }

    } catch (Exception e) {
      String eMsg = e.getMessage();
      RegisterDialog.logger.error("Registration request failed:", e);
      DialogUtils
          .showMessage(
              dialog,
              "Registration request failed: "
                  + eMsg
                  + "\nPlease try again or report your issue to 'support@vendor.example'",
              "Registration request failure");
    }

  }
}
