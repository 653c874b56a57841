/*
 * Switches the look and feel to the skin this action was built with, while a busy indicator shows
 * over the main window.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.dalrivex.db.DbProperties;

final class SkinChangeAction implements ActionListener {
	private String skinName = null;
	private MainWindow mainFrame;

	SkinChangeAction(MainWindow frame, String skinName) {
		mainFrame = frame;
		this.skinName = skinName;
	}

	public final void actionPerformed(ActionEvent ae) {
		// Stored before the try, so the choice is saved even when applying it fails.
		DbProperties.set("Graphics.Skin", skinName);

		try {
			DialogUtil.showBusy(mainFrame);

			LookAndFeelManager.setLookAndFeel(skinName);

			// Existing components keep their old UI delegates until the tree is updated; pack then
			// recomputes sizes for the new skin.
			SwingUtilities.updateComponentTreeUI(mainFrame);

			mainFrame.pack();

			JOptionPane.showMessageDialog(mainFrame,
					"For the best viewing experience restart the application now.",
					"Application restart is recommended",
					JOptionPane.PLAIN_MESSAGE);

		} catch (final Exception e) {
			final String errorText = "Can not change application skin";

			MainWindow.logger.error(errorText, e);

			DialogUtil.showError(mainFrame, errorText + "\n" + e.getMessage());
		} finally {
			// Runs on success and on failure alike, so the busy indicator is always removed.
			DialogUtil.hideBusy(mainFrame);
		}
	}
}
