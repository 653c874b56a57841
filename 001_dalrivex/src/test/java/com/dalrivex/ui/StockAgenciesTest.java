/*
 * Drives the agency selection dialog from ticking agencies through to the stored selection. The
 * tick helper clicks an agency's check box and waits for its credentials dialog by title. The
 * enter helper fills the user, password and confirmation fields on the event thread and presses
 * OK. The test makes one login fail for each agency and the FTP port check fail once, then logs
 * both agencies in and reads the selected rows back from upload_sites.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Upload > Stock Agencies: ticking an agency asks for its credentials and checks them with a login
 * at the agency's stand-in, over the web (Fotolia) or FTP (ShutterStock); a wrong password is
 * refused and leaves the agency unselected, the right one selects it and is stored.
 */
public class StockAgenciesTest {

	/**
	 * The value that the second tick returns is discarded and login is used again, so the test
	 * needs the second agency to open the same dialog instance, with both its web and FTP fields.
	 */
	@Test
	public void credentialsAreCheckedAtTheAgencyAndAWrongPasswordIsRefused() throws Exception {
		StandIns.start("1.8.1");
		StandIns.menu("Upload", "Stock Agencies");
		StockAgencyDialog agencies = (StockAgencyDialog) StandIns.dialog("Select Stock Agencies");

		CredentialsDialog login = tick(agencies, "Fotolia");
		enter(login, login.webUserField, login.webPassword, login.webConfirmPassword, "demo12");
		// "demo12" lacks the last character of the accepted password, so this login fails; after
		// the message is dismissed the dialog must still be showing for another try.
		assertTrue(StandIns.dismiss("WEB login verification failed").startsWith("Can not login to Fotolia - invalid WEB credentials"));
		assertTrue(login.isShowing());
		enter(login, login.webUserField, login.webPassword, login.webConfirmPassword, "demo123");
		// The dialog closes after OK is handled, not within the click, so the test polls until it
		// is hidden.
		StandIns.await(() -> !login.isShowing());
		assertTrue(checkBox(agencies, "Fotolia").isSelected());

		tick(agencies, "ShutterStock");
		// Ticking the FTP agency fills in its server field before the user types anything.
		assertEquals("ftp.shutterstock.com", login.ftpServerField.getText());
		// The current port is read on the event thread and kept, so it can be put back after the
		// non-numeric value is rejected.
		String port = StandIns.onEdt(() -> login.portField.getText());
		StandIns.onEdt(() -> { login.portField.setText("21a"); return null; });
		enter(login, login.ftpUserField, login.ftpPassword, login.ftpConfirmPassword, "demo123");
		// "21a" is not numeric, so the port check answers with its own message, separate from the
		// login failure further on.
		assertEquals("Please enter a numeric FTP port, e.g. 21", StandIns.dismiss("Error: invalid FTP port"));
		StandIns.onEdt(() -> { login.portField.setText(port); return null; });
		enter(login, login.ftpUserField, login.ftpPassword, login.ftpConfirmPassword, "wrong");
		assertTrue(StandIns.dismiss("FTP login verification failed").startsWith("Can not login to ShutterStock - invalid FTP user credentials"));
		enter(login, login.ftpUserField, login.ftpPassword, login.ftpConfirmPassword, "demo123");
		StandIns.await(() -> !login.isShowing());

		StandIns.click(agencies, "OK");
		StandIns.await(() -> !agencies.isShowing());
		// COALESCE takes the web column when it is set and the FTP column otherwise, so each
		// selected agency gives one "alias user password" line, whichever way it logs in. Only
		// rows with selectForUpload=1 count, and ORDER BY alias fixes the order of the list.
		assertEquals(Arrays.asList("Fotolia demo demo123", "ShutterStock demo demo123"), StandIns.query(
			"SELECT alias || ' ' || COALESCE(userName, ftpUserName) || ' ' || COALESCE(password, ftpPassword) FROM upload_sites WHERE selectForUpload=1 ORDER BY alias"));
	}

	/**
	 * Walks the table rows on the event thread. Each row's column 0 renderer gives the check box,
	 * and the box for the row whose column 1 site alias matches is returned. An AssertionError is
	 * thrown when no row matches.
	 */
	private static JCheckBox checkBox(StockAgencyDialog agencies, String alias) throws Exception {
		return StandIns.onEdt(() -> {
			JTable table = agencies.getTable();
			for (int row = 0; row < table.getRowCount(); row++) {
				JCheckBox box = (JCheckBox) table.getCellRenderer(row, 0).getTableCellRendererComponent(table, table.getValueAt(row, 0), false, false, row, 0);
				if (((com.dalrivex.site.UploadSite2) table.getValueAt(row, 1)).getAlias().equals(alias)) return box;
			}
			throw new AssertionError("No agency " + alias);
		});
	}

	/** Ticks the agency, as a click on its box does; its credentials form opens. */
	private static CredentialsDialog tick(StockAgencyDialog agencies, String alias) throws Exception {
		JCheckBox box = checkBox(agencies, alias);
		// The click is queued and not waited for; the credentials dialog it opens is then found by
		// the title that includes the alias.
		javax.swing.SwingUtilities.invokeLater(box::doClick);
		return (CredentialsDialog) StandIns.dialog("Enter access credentials for your account at " + alias);
	}

	private static void enter(CredentialsDialog login, javax.swing.JTextField user, javax.swing.JPasswordField password,
			javax.swing.JPasswordField confirm, String secret) throws Exception {
		// User is always "demo" and the confirmation always equals the password, so a login can
		// fail only on the password or the port.
		StandIns.onEdt(() -> {
			user.setText("demo");
			password.setText(secret);
			confirm.setText(secret);
			return null;
		});
		StandIns.click(login, "OK");
	}
}
