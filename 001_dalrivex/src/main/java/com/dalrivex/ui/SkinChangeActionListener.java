/*
 * Switches the application's look and feel to a named skin from the main frame. The choice is
 * saved first, so it is stored even if applying it fails. It shows a busy state, applies the skin,
 * refreshes and repacks the frame, and recommends a restart. Errors are logged and shown, and the
 * busy state is cleared in every case.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.dalrivex.database.DbProperties;

final class SkinChangeActionListener implements ActionListener {
	
	private String skinName;
	private MainFrame mainFrame;
	
	SkinChangeActionListener(MainFrame mainFrame, String skinName) {
		this.mainFrame = mainFrame;
		this.skinName = skinName;
	}
	
	public final void actionPerformed(ActionEvent event) {
		DbProperties.set("Graphics.Skin", skinName);
		try {
			DialogUtils.showBusy(mainFrame); 
			LookAndFeelManager.setLookAndFeel(skinName);
			// Existing components keep their old UI delegates until the tree is updated, and pack
			// then resizes the frame to the new skin's preferred sizes.
			SwingUtilities.updateComponentTreeUI(mainFrame);
			mainFrame.pack();
			// The message gives the icons folder under the working directory so the user can find
			// the icon files.
			JOptionPane.showMessageDialog(mainFrame,
					"<html><body><table width=\"300\">"+
					"<tr>For the best viewing experience we recommend you restarting the application after changing the Graphics User Interface Skin." +
					"<br>" +
					"<br>"+
					"If you feel that the icons in the provided icons set can be improved for the skin you've selected, you can find all the iicons here:<br>" +
					System.getProperty("user.dir")+File.separatorChar+"icons"+
					"<br>"+
					"<br>"+
					"Feel free modyfing the default icons and keep in mind that" +
					" we are always happy to get any graphic contribution to our software." +
					"</tr>" +
					"</table></body></html>", 
					"Application restart is recommended", JOptionPane.PLAIN_MESSAGE);
		} catch (Exception e) {
			String errorMsg = "Can not change application skin";
			MainFrame.log.error(errorMsg,e);
			DialogUtils.showError(mainFrame,errorMsg+"\n"+e.getMessage());
		} finally {
			// This sits in finally so the busy state is removed after success or failure.
			DialogUtils.hideBusy(mainFrame);
		}
	}
}
