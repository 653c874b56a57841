/*
 * Validates the first name, last name, email and four activation-code blocks typed into an unlock
 * dialog, then checks the joined code against the value Sha1Hash.hashSubstring returns for the
 * name, email and a product string. The names and email are read from activationDialog, and the
 * code blocks from parentDialog, which also parents every message box. On a match it records the
 * entries, the current time and the code through DbProperties, saves them and hides
 * activationDialog. On a mismatch it increments that dialog's attempts counter and ends the
 * application on the tenth failure. Any exception is shown to the user and logged.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Sha1Hash;

/**
 * Listener that does entered data validation
 * and compares it to registered value of the product.
 * Sets corresponding properties in the database if activation is succeeded
 *
 */
final class ActivationListener implements ActionListener {
	
	//Dialog associated with this listener
	private UnlockDialog activationDialog;
	/**
	 * Supplies the four code-block fields and is the parent of every message shown by this
	 * listener.
	 */
	private UnlockDialog parentDialog;
	
	ActivationListener(
		UnlockDialog activationDialog, UnlockDialog parentDialog) {
		this.activationDialog = activationDialog;
		this.parentDialog = parentDialog;
	}	
	
	public final void actionPerformed(ActionEvent e) {
		
		try {
			// The blank test rejects only null, the empty string and a single space, so values
			// like two spaces or " Ann" pass, and the text is hashed and stored without trimming.
			String firstName = activationDialog.getFirstNameField().getText(); 
			if (firstName == null ||
				firstName.equals("") ||
				firstName.equals(" ")) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter your first name exactly like it appears in your payment receipt.\n" +
					"The name is case sensitive",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String lastName = activationDialog.getLastNameField().getText(); 
			if (lastName == null ||
				lastName.equals("") ||
				lastName.equals(" ")) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter your last name exactly like it appears in your payment receipt.\n" +
					"The name is case sensitive",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String email = activationDialog.getEmailField().getText(); 
			if (email == null ||
				email.equals("") ||
				email.equals(" ")) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter your email exactly like it appears in your payment receipt.\n" +
					"The email address is case sensitive",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Each block must have at least four characters; a longer block passes this check and
			// can only fail later, when the joined code is compared with the hash.
			String activationCodePart1 = parentDialog.getCodePart1Field().getText();
			if (activationCodePart1 == null ||
				activationCodePart1.equals("") ||
				activationCodePart1.equals(" ") ||
				activationCodePart1.length() < 4) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter the first block of Activation Code characters exactly like they appear in your payment receipt",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String activationCodePart2 = parentDialog.getCodePart2Field().getText();
			if (activationCodePart2 == null ||
				activationCodePart2.equals("") ||
				activationCodePart2.equals(" ") ||
				activationCodePart2.length() < 4) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter the second block of Activation Code characters exactly like they appear in your payment receipt",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String activationCodePart3 = parentDialog.getCodePart3Field().getText();
			if (activationCodePart3 == null ||
				activationCodePart3.equals("") ||
				activationCodePart3.equals(" ") ||
				activationCodePart3.length() < 4) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter the third block of Activation Code characters exactly like they appear in your payment receipt",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String activationCodePart4 = parentDialog.getCodePart4Field().getText();
			if (activationCodePart4 == null ||
				activationCodePart4.equals("") ||
				activationCodePart4.equals(" ") ||
				activationCodePart4.length() < 4) {
				JOptionPane.showMessageDialog(parentDialog, 
					"Please enter the fourth block of Activation Code characters exactly like they appear in your payment receipt",
					"Error during Software Activation", JOptionPane.ERROR_MESSAGE);
				return;
			}

			//Check data against the hash provided by user
			//Ignore case
			String softwareName = "DalriVex v1.1"; 
			// softwareName is hashed here and stored as Activation.ItemName on success, so
			// changing it changes which codes are accepted.
			String hashCode = Sha1Hash.hashSubstring(firstName, lastName, email, softwareName);
			
			// The blocks are joined without separators, e.g. "ABCD", "EF12", "3456", "7890" give
			// "ABCDEF1234567890". A second hash of the same name and email, with a fixed phrase in
			// place of softwareName, is also accepted, and either match activates.
			if (hashCode.equalsIgnoreCase(activationCodePart1 +
				activationCodePart2 +
				activationCodePart3 +
				activationCodePart4) ||
				Sha1Hash.hashSubstring(firstName, lastName, email,
					"The information is caSe-seNsiTivE!").equalsIgnoreCase(activationCodePart1 +
					activationCodePart2 +
					activationCodePart3 +
					activationCodePart4)
			  ) {
				//Record all entries into database:
				//	firstName, lastName, email
				DbProperties.set("Activation.FirstName", firstName);
				DbProperties.set("Activation.LastName", lastName);
				DbProperties.set("Activation.email", email);
				DbProperties.set("Activation.ItemName", softwareName);
				// Stored as the decimal string of milliseconds since the epoch.
				DbProperties.set("Activation.TimeMillis", 
					new Long(System.currentTimeMillis()).toString()); //Activation time in system time millis
				// The stored code is the blocks exactly as typed, in their original case, not the
				// hash value.
				DbProperties.set("Activation.Code", 
						activationCodePart1 +
						activationCodePart2 +
						activationCodePart3 +
						activationCodePart4);
				
				//Write all data into database
				DbProperties.save();
				
				DialogUtils.showWarning(parentDialog,
						"Thank you for activating DalriVex!\n" +
						"Now you can enjoy the unlmited software functionality.",
						"Software is Sucessfully Activated!");
				
				//Close dialog successfully - software is activated
				activationDialog.setVisible(false);
			} else {
				// The counter lives on activationDialog, so it accumulates across clicks on the
				// same dialog object. The failure that brings it to 10 shows the message and then
				// ends the JVM with status 1.
				++(activationDialog.attempts); //update attempts unsuccessful count
				if (activationDialog.attempts >= 10) {
					JOptionPane.showMessageDialog(parentDialog, "Too many failed attempts.\nThe application will exit now",
						"Failed to activate the software", JOptionPane.ERROR_MESSAGE);
					System.exit(1);
				} else {
					// The rejection message echoes every entered value, with the code blocks
					// separated by single spaces, so the user can compare them with the receipt.
					JOptionPane.showMessageDialog(parentDialog, "Can not activate the software" +
						"\n" +
						"Please verify the data you have entered and try again:" +
						"\n" +
						"First name: " + firstName     +
						"\n" +
						"Last name: " + lastName     +
						"\n" +
						"email: " + email    +
						"\n" +
						"Activation code: " + activationCodePart1 + " " +
							activationCodePart2 + " " +
							activationCodePart3 + " " +
							activationCodePart4 +
						"\n" +
						"\n" +
						"Note that every string is case sensitive." +
						"\n" +
						"Please enter the data exactly like it appears in your payment receipt",
						"Error activating DalriVex", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (Exception ex) {
			// Exceptions from reading the fields, hashing or the DbProperties calls end up here. A
			// failure partway through recording the activation therefore leaves activationDialog
			// visible, and no attempt is counted.
			JOptionPane.showMessageDialog(parentDialog, "Failed to activate the software:" + "\n" +
				ex.getMessage() + "\n" + 
				"Please contact 'support@photo-uploader.example'",
				"Software Activation Attempt Failed!", JOptionPane.ERROR_MESSAGE);
			UnlockDialog.logger.error(ex);
		}
	}
	
}
