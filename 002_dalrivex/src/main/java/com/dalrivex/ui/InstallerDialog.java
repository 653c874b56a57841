/*
 * Builds the modal licence dialog: an HTML licence read from the EULA file, an accept checkbox,
 * and Install and Cancel buttons wired to the listener classes in this package. Install stays
 * disabled until the box is ticked. Install stores successResult in result and hides the dialog,
 * while Cancel or the close box asks for confirmation and then exits the JVM. Callers show the
 * dialog, which blocks because it is modal, then read getResult.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import com.dalrivex.db.LicenseTextReader;
import com.dalrivex.icons.AppResources;
import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class InstallerDialog extends JDialog {
	static Logger logger = Logger.getLogger(InstallerDialog.class);
	/**
	 * Stays -1 unless Install was pressed, when InstallActionListener sets it to successResult.
	 */
	int result = -1;
	public static int successResult = 1;

	public final int getResult() {
		return result;
	}

	public InstallerDialog(Frame frame) {
		super(frame, true);
		licenseScroll = new JScrollPane();
		licensePane = new JEditorPane();
		acceptCheckBox = new JCheckBox();
		installButton = new JButton();
		cancelButton = new JButton();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Installing DalriVex...");
		setModal(true);
		addWindowListener(new CloseWindowListener(this));
		licensePane.setContentType("text/html");
		// Disabled so the licence text cannot be edited.
		licensePane.setEnabled(false);
		licenseScroll.setViewportView(licensePane);
		acceptCheckBox.addActionListener(new AcceptCheckBoxListener(this));
		installButton.setText("Install");
		installButton
				.setToolTipText("Install the application");
		// Off until AcceptCheckBoxListener sees the checkbox ticked.
		installButton.setEnabled(false);
		installButton.addActionListener(new InstallActionListener(this));
		cancelButton.setText("Cancel");
		cancelButton.setToolTipText("Cancel application installation");
		cancelButton.addActionListener(new CancelActionListener(this));
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The licence pane prefers a width of 546 pixels and stretches. Install sits 19 pixels in,
		// Cancel sits 31 pixels from the right, and there are at least 380 pixels between them.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(
						layout.createParallelGroup(GroupLayout.LEADING).add(
								layout.createSequentialGroup().add(
										layout.createParallelGroup(
												GroupLayout.LEADING).add(
												licenseScroll, -1, 546,
												Short.MAX_VALUE).add(
												acceptCheckBox)).addContainerGap()).add(
								layout.createSequentialGroup().add(19, 19, 19)
										.add(installButton).addPreferredGap(
												LayoutStyle.RELATED, 380,
												Short.MAX_VALUE).add(
												cancelButton).add(31, 31, 31)))));
		// The licence pane is held at 254 pixels tall; only the gap above the baseline-aligned
		// buttons grows.
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap().add(
						licenseScroll, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE).addPreferredGap(
						LayoutStyle.UNRELATED).add(acceptCheckBox)
						.addPreferredGap(LayoutStyle.RELATED, 21,
								Short.MAX_VALUE).add(
								layout.createParallelGroup(GroupLayout.BASELINE)
										.add(cancelButton)
										.add(installButton)).addContainerGap()));
		pack();
		setLocationRelativeTo(null);
		// Replaces the DISPOSE setting above, so the close box only triggers CloseWindowListener
		// and its cancel confirmation.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		acceptCheckBox.setText("I accept this License Agreement");
		String content = LicenseTextReader.readText(new File(AppResources.getEulaPath()));
		this.licensePane.setText(content);
	}

	JCheckBox acceptCheckBox;

	JButton cancelButton;

	JButton installButton;

	private JScrollPane licenseScroll;

	private JEditorPane licensePane;
}
