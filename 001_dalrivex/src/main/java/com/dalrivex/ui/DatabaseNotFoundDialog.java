/*
 * Modal dialog that asks for a folder path and closes through Done only when
 * Licensing.isDatabaseDirectory accepts the typed text, or through Cancel. The caller shows it,
 * and once setVisible(true) returns reads isCancelled and the path field. The message label starts
 * empty and is reached through getMessageLabel.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.dalrivex.database.Licensing;

/**
 * Modal dialog for choosing an existing application database folder: a message, the folder path
 * with a Browse button, and Done and Cancel. Done accepts only a valid Derby database folder.
 */
public class DatabaseNotFoundDialog extends JDialog {

	JFileChooser fileChooser = null;
	JTextField textField = null;
	JButton cancelButton = null;
	private JButton doneButton = null;
	private JLabel messageLabel = null;
	private boolean cancelled = false;

	public DatabaseNotFoundDialog(Frame owner) {
		// Modal, so setVisible(true) blocks the caller until a button hides the dialog.
		super(owner, true);
		textField = new JTextField(30);
		messageLabel = new JLabel();
		doneButton = new JButton("Done");
		cancelButton = new JButton("Cancel");
		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(new BrowseFolderListener(this));
		doneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An invalid path shows an error and keeps the dialog open with its cancelled flag
				// unchanged.
				if (!Licensing.isDatabaseDirectory(textField.getText())) {
					DialogUtils.showError(DatabaseNotFoundDialog.this, "Folder " + textField.getText() + " is not a valid application database folder");
					return;
				}
				// Reset because the same dialog can be shown again after an earlier Cancel.
				cancelled = false;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		});
		// The window close button does nothing by itself; closing is left to the window listener
		// added next.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CancelOnCloseAdapter(this));

		JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathPanel.add(textField);
		pathPanel.add(browseButton);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(doneButton);
		buttonPanel.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(messageLabel, BorderLayout.NORTH);
		content.add(pathPanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(owner);
	}

	public final JTextField getPathField() {
		return textField;
	}

	public final JButton getDoneButton() {
		return doneButton;
	}

	public final JButton getCancelButton() {
		return cancelButton;
	}

	public final JLabel getMessageLabel() {
		return messageLabel;
	}

	/**
	 * Meaningful after setVisible(true) returns; also false for a dialog never shown.
	 */
	public final boolean isCancelled() {
		return cancelled;
	}
}
