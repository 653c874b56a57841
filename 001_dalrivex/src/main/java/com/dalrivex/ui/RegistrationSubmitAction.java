/*
 * Handles submission of a registration dialog. It reads the name, email and code fields, lets the
 * dialog validate them, and compares the code, ignoring case, with the value
 * Sha1Hash.hashReplacing returns for the name, email and a fixed prompt string. On a match it
 * stores and saves the registration details, thanks the user and hides the dialog. Mismatches are
 * counted on this listener, and the third one shows a message and ends the process with status 1.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Sha1Hash;

final class RegistrationSubmitAction implements ActionListener {
    /**
     * Counts mismatched codes for the life of this listener only. The count is not persisted, so a
     * new instance starts again at zero.
     */
    private int failedAttempts;
    private RegisterDialog dialog;

    RegistrationSubmitAction(RegisterDialog dialog) {
        this.dialog = dialog;
        failedAttempts = 0;
    }

    public final void actionPerformed(ActionEvent e) {
        String firstName = dialog.firstNameField().getText();
        String lastName = dialog.lastNameField().getText();
        // Spaces are removed from the email before validation, hashing and storage, while the
        // names and code are used as typed.
        String email = dialog.emailField().getText().replaceAll(" ", "");
        String code = dialog.registrationCodeField()
                .getText();
        if (!dialog.validateRegistration(firstName, lastName, email,
                code)) {
            return;
        }

        String secret = "Enter registration code:";
        String fname = firstName;
        String lname = lastName;
        String em = email;
        String h = Sha1Hash.hashReplacing(fname, lname, em, secret);
        // equalsIgnoreCase makes only the code comparison case-insensitive.
        boolean ok = h.equalsIgnoreCase(code);
        if (ok) {
            DbProperties.set("Registration.FirstName", fname);
            DbProperties.set("Registration.LastName", lname);
            DbProperties.set("Registration.Email", em);
            DbProperties.set("Registration.TimeMillis",
                    new Long(System.currentTimeMillis()).toString());
            // The stored code is the computed value h rather than the typed text, so it keeps the
            // case hashReplacing produced.
            DbProperties.set("Registration.Code", h);
            DbProperties.set("Registration.ItemName", secret);
            DbProperties.save();
        }
        if (ok) {
            DialogUtils
                    .showWarning(
                            dialog,
                            "Thank you for registering your copy of DalriVex!",
                            "Your software is now registered");
            dialog.setVisible(false);
        } else {
            ++failedAttempts;
            // The first and second mismatches show a retry message with the entered data. The
            // third reaches the else branch and exits.
            if (failedAttempts < 3) {
                DialogUtils
                        .showMessage(
                                dialog,
                                "Can not register the software\n"
                                        + "Please verify the data you have entered and try again:\n"
                                        + "First name: " + firstName + "\n"
                                        + "Last name: " + lastName + "\n"
                                        + "email: " + email + "\n"
                                        + "Activation code: " + code + "\n\n"
                                        + "Note that every string is caSe seNsiTivE.\n"
                                        + "Please enter the data exactly like it appears in the email you got",
                                "Error registering DalriVex");
            } else {
                DialogUtils
                        .showMessage(dialog,
                                "Too many failed registration attempts.\n"
                                        + "The application will exit now",
                                "Failed to register the software");
                System.exit(1);
            }
        }
    }
}
