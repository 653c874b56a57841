/*
 * Persists the preferences dialog's current values and hides it. All four keys are written
 * together through one DbProperties.setAll call.
 */
package com.dalrivex.ui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JCheckBox;

import com.dalrivex.db.DbProperties;

final class SaveActionListener implements ActionListener {
	private PreferencesDialog dialog = null;
	
	SaveActionListener(PreferencesDialog aDialog) {
		dialog = aDialog;
	}
	
	public final void actionPerformed(final ActionEvent aEvent) {
		String thumbSize = (String) dialog.getThumbnailSizeCombo().getSelectedItem();
		final HashMap dbValues = new HashMap(4);
		dbValues.put("Preferences.FileList.ThumbnailSize", thumbSize);
		// Keyword counts are stored exactly as typed; no numeric check is made here.
		dbValues.put("Preferences.Keywords.Min", dialog.getMinKeywordsField().getText());
		dbValues.put("Preferences.Keywords.Max", dialog.getMaxKeywordsField().getText());
		// If the checkbox was never built, it is created from the stored flag, so a stored "1" is
		// written back as "1". A missing or other stored value is written as "0".
		if (dialog.uploadCheckBox == null) {
			dialog.uploadCheckBox = new JCheckBox();
			dialog.uploadCheckBox.setBounds(new Rectangle(5, 119, 313, 21));
			dialog.uploadCheckBox.setText("Fotolia: Upload images directly to approval queue");
			String uploadDicertly = DbProperties.get("Preferences.Fotolia.UploadDirectlyToApporvalQueue");
			if (uploadDicertly != null) {
				dialog.uploadCheckBox.setSelected(uploadDicertly.equals("1"));
			}
		}
		dbValues.put("Preferences.Fotolia.UploadDirectlyToApporvalQueue", dialog.uploadCheckBox
				.isSelected() ? "1" : "0");
		DbProperties.setAll(dbValues);
		dialog.setVisible(false);
	}
}
