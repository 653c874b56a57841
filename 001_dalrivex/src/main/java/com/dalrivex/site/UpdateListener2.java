/*
 * Handles the option pane of an update dialog. The first option hides the dialog and starts an
 * UpdateDownloadThread on the UpdateChecker's file list. The second option only hides the dialog.
 * Any other choice opens the release notes in a browser and resets the pane so the dialog stays
 * usable. The owner, dialog, context and frame are package-visible fields, and the download thread
 * receives this listener.
 */
package com.dalrivex.site;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.dalrivex.util.ProgressListener;
import com.dalrivex.util.Util;

final class UpdateListener2
implements PropertyChangeListener
{
	final UpdateChecker owner;
	final JDialog dialog;
	final ProgressListener context;
	final Frame frame;
	private JOptionPane optionPane;
	private Object[] options;

	UpdateListener2(UpdateChecker uc, JDialog jd, JOptionPane jop, Object[] opts, ProgressListener ctx, Frame f)
	{
		this.owner = uc;
		this.dialog = jd;
		this.optionPane = jop;
		this.options = opts;
		this.context = ctx;
		this.frame = f;
	}

	//Handle button click.
	public final void propertyChange(PropertyChangeEvent e) {
		// Ignores values that are not strings, and also the uninitialized value that the reset
		// below sets, so the reset does not run this handler again.
		if (!(e.getNewValue() instanceof String)
				|| e.getNewValue() == JOptionPane.UNINITIALIZED_VALUE) {
			return;
		}
		if (dialog.isVisible() && (e.getSource() == optionPane)) {
			String value = (String) e.getNewValue();
			try {
				if (value.equals(options[0])) {
					//do the update
					dialog.setVisible(false);
					
					ArrayList files = owner.getUpdateFilesList();
					// A null file list means there is nothing to download, so no thread is started
					// and the dialog stays hidden.
					if (files == null) return;
					UpdateDownloadThread cls = new UpdateDownloadThread(UpdateListener2.this, files);
					cls.start();
					
				} else if (value.equals(options[1])) {
					dialog.setVisible(false);
				} else {
					try {
						Util.openUrl(owner.getReleaseNotesUrl());
					} catch (Exception ex) {
						UpdateChecker.logger.error("Attempt to launch default web browser failed", ex);
						JOptionPane.showMessageDialog(frame,
                				"Attempt to launch default web browser failed." +
                				"\nPlease open " + owner.getReleaseNotesUrl() + " in your web browser", 
                				ex.getMessage(),
                				JOptionPane.ERROR_MESSAGE);
					}
					// Resetting the value lets the same button be pressed again, because the pane
					// only reports a change of value.
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
				}
			} catch (UploadException c) {
				dialog.setVisible(false);
				UpdateChecker.logger.error(c.getMessage());

				JOptionPane.showMessageDialog(frame, c.getMessage(),
						"Updates download failed",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
