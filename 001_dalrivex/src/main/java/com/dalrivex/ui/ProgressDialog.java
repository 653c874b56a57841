/*
 * Non-modal progress window with a percent bar and a message line, driven through ProgressListener
 * callbacks. onBegin shows it and finished hides it. setTotal, setProgress and setElapsed pass the
 * bar's maximum, minimum and value to the event dispatch thread, narrowing each long to int.
 * onWarning writes to the label under the bar, and onMessage shows an error box and then hides the
 * dialog. The window's close button does nothing by itself; closing is left to
 * WindowCloseListener.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import com.dalrivex.util.ProgressListener;

public class ProgressDialog extends JDialog implements ProgressListener {

	private JPanel contentPanel = null;
	private JProgressBar progressBar = null;
	private JPanel buttonPanel = null;	
	private JLabel messageLabel = null;
	private JPanel headerPanel = null;
	/**
	 * Shared by all instances and created on the first constructor call.
	 */
	private static Logger logger = null;

	public ProgressDialog(Frame parent) {
		super(parent);
		if (logger == null)
			logger = Logger.getLogger(ProgressDialog.class);
		this.setSize(649, 159);
		this.setContentPane(createContentPanel());
		this.setResizable(false);
		this.setModal(false);
		// A null argument centres the dialog on the screen rather than over the parent frame.
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowCloseListener(this));
	}
	
	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createContentPanel() {
		// Built only once; later calls return the same panel, so the layout is assembled a single
		// time.
		if (contentPanel == null) {
			contentPanel = new JPanel();
			BorderLayout  layout = new BorderLayout();
			layout.setVgap(5);
			layout.setHgap(10);
			contentPanel.setLayout(layout);

			contentPanel.add(createHeaderPanel(), BorderLayout.NORTH);
			contentPanel.add(createButtonPanel(), BorderLayout.CENTER);
			contentPanel.add(getMessageLabel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}

	private JPanel createHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setName("mainPanel");
			headerPanel.setLayout(new BorderLayout());	
			// A blank label fills the centre, so the progress bar sits along the bottom of the
			// header.
			headerPanel.add(new JLabel(" "), BorderLayout.CENTER);
			headerPanel.add(getProgressBar(), BorderLayout.SOUTH);
		}
		return headerPanel;
	}
	
	/**
	 * This method initializes buttonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel createButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(50);
			flowLayout.setVgap(35);
			buttonPanel.setLayout(flowLayout);
		}
		return buttonPanel;
	}		

	public final JProgressBar getProgressBar() {
		if (progressBar == null) {
			// The range is 0 to 100 until setTotal replaces the maximum with the caller's total.
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setPreferredSize(new Dimension(148, 30));
		}
		return progressBar;
	}

	private JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel();
		}
		return messageLabel;
	}

	public final void onWarning(String message) {
		// The two leading spaces indent the text from the dialog's edge.
		getMessageLabel().setText("  " + message);
	}
	
	public final void onBegin() {
		setVisible(true);
	}
	
	public final void finished() {
		setVisible(false);
	}
	
	// The download thread calls these; the dialog and its bar change on the event dispatch thread.
	public final void onMessage(final String message) {
		DialogUtils.onEventThread(new Runnable() { public void run() {
		JOptionPane.showMessageDialog(ProgressDialog.this, message, "Updates download failed", JOptionPane.ERROR_MESSAGE);
		} });
		setVisible(false);
	}
	
	public final void setTotal(final long val) {
		DialogUtils.onEventThread(new Runnable() { public void run() { getProgressBar().setMaximum((int) val); } });
	}
	
	public final void setProgress(final long val) {
		DialogUtils.onEventThread(new Runnable() { public void run() { getProgressBar().setMinimum((int) val); } });
	}
	
	public final void setElapsed(final long val) {
		DialogUtils.onEventThread(new Runnable() { public void run() { getProgressBar().setValue((int) val); } });
	}
}
