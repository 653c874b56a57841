/*
 * Non-modal dialog that shows a progress bar which the user cannot close. Work code calls display,
 * feeds the bar's range and value through the thread-hopping setters, and calls finished to hide
 * it. The window's close button is neutralised by DO_NOTHING_ON_CLOSE plus a listener that does
 * nothing.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Non-modal progress dialog
 */
public class ProgressDialog extends JDialog {
	private JPanel contentPanel = null;
	private JProgressBar progressBar = null;
	private JPanel buttonPanel = null;
	private JLabel messageLabel = null;
	private JPanel mainPanel = null;
	/**
	 * Shared by all instances and set once by the first constructor call.
	 */
	private static Logger log = null;
	
	public ProgressDialog(Frame aParent) {
		super(aParent);
		if (log == null) {
			log = Logger.getLogger(ProgressDialog.class);
		}
		setSize(649, 159);
		setContentPane(getContentPanel());
		setResizable(false);
		setModal(false);
		this.setLocationRelativeTo(null);
		// With the close button neutralised, only finished() can hide the dialog.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowCloseListener2(this));
	}
	
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			BorderLayout bl = new BorderLayout();
			bl.setVgap(5);
			bl.setHgap(10);
			contentPanel.setLayout(bl);
			// North holds a blank spacer label over the bar, centre an empty panel whose vertical
			// gap acts as padding, and south the message label.
			contentPanel.add(getMainPanel(), BorderLayout.NORTH);
			contentPanel.add(getButtonPanel(), BorderLayout.CENTER);
			contentPanel.add(getMessageLabel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("mainPanel");
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(new JLabel(" "), BorderLayout.CENTER);
			mainPanel.add(getProgressBar(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}
	
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(50);
			flowLayout.setVgap(35);
			buttonPanel.setLayout(flowLayout);
		}
		return buttonPanel;
	}
	
	private JLabel getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new JLabel();
		}
		return messageLabel;
	}
	
	public final JProgressBar getProgressBar() {
		if (progressBar == null) {
			// The range is 0..100 until setMaximum replaces the maximum.
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setPreferredSize(new Dimension(148, 30));
		}
		return progressBar;
	}
	
	/**
	 * Returns at once because the dialog is non-modal.
	 */
	public final void display() {
		setVisible(true);
	}
	
	public final void finished() {
		setVisible(false);
	}
	
	/**
	 * The long is narrowed to int; counts above Integer.MAX_VALUE wrap. This and the two below
	 * may be called from any thread; the bar changes on the event dispatch thread.
	 */
	public final void setMaximum(final long maximum) {
		DialogUtil.onEventThread(new Runnable() { public void run() { getProgressBar().setMaximum((int) maximum); } });
	}
	
	public final void setMinimum(final long minimum) {
		DialogUtil.onEventThread(new Runnable() { public void run() { getProgressBar().setMinimum((int) minimum); } });
	}
	
	public final void setProgress(final long currentProgress) {
		DialogUtil.onEventThread(new Runnable() { public void run() { getProgressBar().setValue((int) currentProgress); } });
	}
}
