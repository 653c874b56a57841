/*
 * Checks that a copy past the free upload count is made to register, and that each refused step
 * stores nothing. The test sets the upload count, opens the window and fills in the registration
 * dialog on the event thread. It then expects a refused code request and a refused registration
 * code, after which the dialog stays open and Registration.Code stays unset. Last, it fills in a
 * new UnlockDialog whose refused activation leaves Activation.Code unset and registration still
 * required.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;

import org.junit.Test;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Licensing;

/**
 * The registration of a copy that has made more than ten uploads: the dialog opens at the start,
 * the licence server's stand-in refuses the request for a code, and a wrong registration code or
 * activation code is refused and stores no key.
 */
public class RegistrationTest {

	@Test
	public void theLicenceServerRefusesAndWrongCodesMakeNoKey() throws Exception {
		StandIns.servers("1.8.1");
		// This is set before the window opens, since the dialog must already be showing at start:
		// 11 is over the limit of ten.
		DbProperties.set("FreeLicense.TotalFilesUploaded", "11");
		MainFrame frame = StandIns.window();
		RegisterDialog register = (RegisterDialog) StandIns.dialog("Register your free copy of DalriVex");
		// Swing fields are set on the event thread, and the null result only satisfies onEdt's
		// Callable.
		StandIns.onEdt(() -> {
			register.firstNameField().setText("Ann");
			register.lastNameField().setText("Lee");
			register.emailField().setText("ann@example.com");
			return null;
		});
		StandIns.click(register.getContentPane(), "Request Code");
		assertTrue(StandIns.dismiss("Error requesting registration code").contains("it registers no copies and sends no registration codes"));

		StandIns.onEdt(() -> {
			register.registrationCodeField().setText("0123456789abcdef0123456789abcdef01234567");
			return null;
		});
		StandIns.click(register.getContentPane(), "OK");
		assertTrue(StandIns.dismiss("Error registering DalriVex").startsWith("Can not register the software"));
		assertTrue(register.isShowing());
		assertNull(DbProperties.get("Registration.Code"));

		UnlockDialog unlock = StandIns.onEdt(() -> {
			UnlockDialog d = new UnlockDialog(frame);
			d.getFirstNameField().setText("Ann");
			d.getLastNameField().setText("Lee");
			d.getEmailField().setText("ann@example.com");
			d.getCodePart1Field().setText("ABCD");
			d.getCodePart2Field().setText("EFGH");
			d.getCodePart3Field().setText("IJKL");
			d.getCodePart4Field().setText("MNOP");
			return d;
		});
		// invokeLater leaves the test thread free to dismiss the error dialog that the click
		// opens.
		javax.swing.SwingUtilities.invokeLater(StandIns.find(unlock.getContentPane(), AbstractButton.class, "OK")::doClick);
		assertTrue(StandIns.dismiss("Error activating DalriVex").startsWith("Can not activate the software"));
		assertNull(DbProperties.get("Activation.Code"));
		assertTrue(Licensing.isRegistrationRequired());
	}
}
