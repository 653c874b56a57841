/*
 * Runs database maintenance in the background while a small progress dialog shows a text label and
 * a 0 to 100 progress bar. Each click builds a new dialog with its widgets and hands them to a
 * DbMaintenanceWorker. A ProgressBarListener on that worker passes its progress changes on to the
 * bar.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

final class DatabaseMaintenanceListener implements ActionListener {
    final MainFrame owner;

    DatabaseMaintenanceListener(MainFrame owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Show the progress dialog.
        JDialog progressDialog = new JDialog(owner);
        progressDialog.setSize(500, 70);
        // Setting the preferred size to the size just set keeps layout from changing the dialog's
        // fixed 500 by 70 size.
        progressDialog.setPreferredSize(progressDialog.getSize());
        progressDialog.setLocationRelativeTo(owner);
        progressDialog.setResizable(false);
        progressDialog.setTitle("Database Maintenance");

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JProgressBar progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);

        JLabel progressLabel =
            new JLabel();
        panel.add(progressLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        progressDialog.setContentPane(panel);

        SwingWorker databaseTask =
            new DbMaintenanceWorker(this, progressLabel, progressBar,
                                    progressDialog);
        // The listener is attached before execute so no progress change from the worker is missed.
        databaseTask.addPropertyChangeListener(new ProgressBarListener(this,
                progressBar));
        // A JDialog built with only an owner is modeless, so setVisible returns at once and the
        // worker starts right after the dialog appears.
        progressDialog.setVisible(true);
        databaseTask.execute();
    }
}
