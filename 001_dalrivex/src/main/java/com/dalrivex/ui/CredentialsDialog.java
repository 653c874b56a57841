/*
 * Modal Swing dialog that edits one upload site's web and FTP login details, checks them with a
 * live login and stores the outcome. The constructor builds two titled panels and the OK/Cancel
 * row. loadSite then copies the site's values into the fields and enables each panel only where
 * the site allows that kind of access. The OK handler validates the enabled panels, writes their
 * values into the site and runs a background verification while a wait dialog is shown. It then
 * either marks the site for upload and saves it, or reloads the stored values, unmarks the site
 * and saves it. The site field and the two verification flags are the state these steps share, so
 * loadSite has to run before OK is pressed.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Util;

public class CredentialsDialog extends JDialog {
				/**
				 * Shared logger, created by the first constructor call; saveSite, restoreSite and
				 * the handlers use it, so they depend on at least one dialog having been built.
				 */
				static Logger LOG = null;
				/**
				 * Site being edited; only loadSite sets it, and every handler reads it, so a
				 * handler firing before loadSite would dereference null.
				 */
				UploadSite2 site = null;
				/**
				 * Results of the last verification run, both false until the worker sets them; the
				 * OK handler consults a flag only when the matching panel is enabled.
				 */
				boolean webVerified = false;
				boolean ftpVerified = false;
				private JButton cancelButton;
				private JLabel ftpConfirmLabel;
				/**
				 * Input fields and panels without a modifier are package-private, so other classes
				 * in com.dalrivex.ui can reach them directly; the private labels only take part in
				 * the layout.
				 */
				JPasswordField ftpConfirmPassword;
				JPanel ftpPanel;
				private JLabel portHintLabel;
				private JLabel ftpPasswordLabel;
				JPasswordField ftpPassword;
				JTextField ftpServerField;
				private JLabel portLabel;
				/**
				 * Holds the port as text; it starts as 21 here and is replaced by the site's own
				 * port in loadSite.
				 */
				JTextField portField;
				private JLabel ftpUserLabel;
				JTextField ftpUserField;
				private JLabel webNoteLabel;
				private JLabel ftpPrefixLabel;
				private JLabel notRegisteredLabel;
				private JButton okButton;
				private JButton registerButton;
				private JLabel serverNameLabel;
				private JLabel webConfirmLabel;
				JPasswordField webConfirmPassword;
				JPanel webPanel;
				private JLabel webPasswordLabel;
				JPasswordField webPassword;
				private JLabel webUserLabel;
				JTextField webUserField;
        
        /**
         * Builds every component, wires the three buttons, lays out both panels and sizes the
         * dialog. The modal argument is not used: super always receives true, so setVisible blocks
         * the caller until the dialog is hidden.
         */
        public CredentialsDialog(final Frame parent, final boolean modal) {
          super(parent, true);
          // Only the first construction creates the logger; later dialogs reuse the same instance.
          if(LOG==null) {
            LOG = Logger.getLogger(CredentialsDialog.class);
          }
          webPanel = new JPanel();
          this.webUserLabel = new JLabel();
          this.webUserField = new JTextField();
          this.webPasswordLabel = new JLabel();
          this.webPassword = new JPasswordField();
          this.notRegisteredLabel = new JLabel();
          this.registerButton = new JButton();
          this.webNoteLabel = new JLabel();
          this.webConfirmPassword = new JPasswordField();
          this.webConfirmLabel = new JLabel();
          this.cancelButton = new JButton();
          this.okButton = new JButton();
          this.ftpPanel = new JPanel();
          this.serverNameLabel = new JLabel();
          this.ftpServerField = new JTextField();
          this.ftpPasswordLabel = new JLabel();
          this.ftpPassword = new JPasswordField();
          this.ftpUserLabel = new JLabel();
          this.ftpUserField = new JTextField();
          this.ftpPrefixLabel = new JLabel();
          this.portLabel = new JLabel();
          this.portField = new JTextField();
          this.ftpConfirmLabel = new JLabel();
          this.ftpConfirmPassword = new JPasswordField();
          this.portHintLabel = new JLabel();

          // Closing through the window frame disposes the dialog, whereas Cancel and a successful
          // OK only hide it.
          this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
          this.setResizable(false);
          this.webPanel.setBorder(BorderFactory.createTitledBorder("Web Credentials"));
          this.webUserLabel.setText("Username");
          this.webUserField.setToolTipText("Enter your WEB site user name");
          this.webPasswordLabel.setText("Password");
          this.webPassword.setToolTipText("Enter your web site password");
          this.notRegisteredLabel.setText("Not registered yet?");
          this.registerButton.setText("<html><b>Register Now!</b></html>");
          this.registerButton.setToolTipText("<html>You should be registered as a submitter for any agency where you upload your artwork.<br>" +
            "Click here to be taken to the agency web for the registration.</html>");
          this.registerButton.addActionListener(new RegisterLinkListener(this));
          this.webNoteLabel.setText("<htmL>This information is required for the proper uploading of your images into your personal account in the selected agency. " +
            "If both WEB and FTP forms are active please enter your credentials in each form</html>");
          this.webConfirmPassword.setToolTipText("Confirm your web site password");
          this.webConfirmLabel.setText("Confirm password");

          // Horizontal web layout: a label column, a fixed 55 px gap, a column of 220 px fields,
          // then a gap that starts at 40 px and can grow before the registration prompt; the note
          // label spans the full width with a 510 px default.
          GroupLayout webPanelLayout = new GroupLayout(webPanel);
          webPanel.setLayout(webPanelLayout);
          webPanelLayout.setHorizontalGroup(
              webPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(GroupLayout.TRAILING, webPanelLayout.createSequentialGroup()
                  .add(webPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                      .add(GroupLayout.LEADING, webNoteLabel, GroupLayout.DEFAULT_SIZE, 510, Short.MAX_VALUE)
                      .add(GroupLayout.LEADING, webPanelLayout.createSequentialGroup()
                          .add(webPanelLayout.createParallelGroup(GroupLayout.LEADING)
                              .add(webPasswordLabel)
                              .add(webConfirmLabel)
                              .add(webUserLabel)
                          )
                          .add(55, 55, 55)
                          .add(webPanelLayout.createParallelGroup(GroupLayout.CENTER)
                              .add(webPassword, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                              .add(webUserField, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                              .add(webConfirmPassword, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                          )
                          .addPreferredGap(LayoutStyle.RELATED, 40, Short.MAX_VALUE)
                          .add(webPanelLayout.createParallelGroup(GroupLayout.LEADING, false)
                              .add(registerButton)
                              .add(GroupLayout.TRAILING, webPanelLayout.createSequentialGroup()
                                  .addPreferredGap(LayoutStyle.RELATED, 8, GroupLayout.PREFERRED_SIZE)
                                  .add(notRegisteredLabel)
                                  .add(8, 8, 8)
                              )
                          )
                      )
                  )
                  .addContainerGap()
              )
          );
          // Vertically the three label/field rows are baseline-aligned and sit beside the
          // registration prompt; the note sits below them at a fixed 41 px height.
          webPanelLayout.setVerticalGroup(
              webPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(webPanelLayout.createSequentialGroup()
                  .add(webPanelLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(webPanelLayout.createSequentialGroup()
                          .add(webPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                              .add(webUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                              .add(webUserLabel)
                          )
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(webPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                              .add(webPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                              .add(webPasswordLabel)
                          )
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(webPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                              .add(webConfirmPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                              .add(webConfirmLabel)
                          )
                      )
                      .add(webPanelLayout.createSequentialGroup()
                          .add(notRegisteredLabel)
                          .addPreferredGap(LayoutStyle.RELATED)
                          .add(registerButton)
                      )
                  )
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(webNoteLabel, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap()
              )
          );

          cancelButton.setText("Cancel");
          cancelButton.setToolTipText("Close the window without saving the changes");
          cancelButton.addActionListener(new ExportActionListener(this));

          okButton.setText("OK");
          okButton.setToolTipText("Press to confirm your credentials");
          okButton.addActionListener(new OkListener(this));

          ftpPanel.setBorder(BorderFactory.createTitledBorder("FTP Credentials"));

          this.serverNameLabel.setText("Server name");
          this.ftpServerField.setToolTipText("Enter FTP server name for this agency, e.g. ftp.agency.com");
          this.ftpPasswordLabel.setText("Password");
          this.ftpPassword.setToolTipText("Enter your FTP password");
          this.ftpUserLabel.setText("Username");
          this.ftpUserField.setToolTipText("<html>Enter your FTP user name for this agency. <br>" +
            "Note: <b>your FTP user name and password may differ from your web credentials.</b>" +
            "<br>" +
            "Please consult with the stock agency help pages and/or call their support if you are not sure what are your FTP credentials");
          this.ftpPrefixLabel.setText("ftp://");
          this.portLabel.setText("Port");
          // This default is visible only until loadSite writes the site's own port.
          this.portField.setText("21");
          this.portField.setToolTipText("<html>Keep the FTP port 21 until your agency requests anything else</html>");
          this.ftpConfirmLabel.setText("Confirm password");
          this.ftpConfirmPassword.setToolTipText("Confirm your FTP password");
          this.portHintLabel.setText("(default: 21)");

          GroupLayout ftpPanelLayout = new GroupLayout(ftpPanel);
          ftpPanel.setLayout(ftpPanelLayout);
          ftpPanelLayout.setHorizontalGroup(
              ftpPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(ftpPanelLayout.createSequentialGroup()
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(serverNameLabel, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                      .add(ftpUserLabel)
                      .add(ftpPasswordLabel)
                      .add(ftpConfirmLabel)
                  )
                  .add(25, 25, 25)
                  .add(ftpPrefixLabel)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.LEADING)
                      .add(ftpPanelLayout.createSequentialGroup()
                          .add(ftpPanelLayout.createParallelGroup(GroupLayout.LEADING)
                              .add(ftpPassword, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                              .add(ftpConfirmPassword, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                          )
                          .add(18, 18, 18)
                      )
                      .add(ftpPanelLayout.createSequentialGroup()
                          .add(ftpPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                              .add(GroupLayout.LEADING, ftpUserField)
                              .add(GroupLayout.LEADING, ftpServerField, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                          )
                          .addPreferredGap(LayoutStyle.RELATED)
                      )
                  )
                  .add(portLabel)
                  .addPreferredGap(LayoutStyle.UNRELATED)
                  .add(portField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.UNRELATED)
                  .add(portHintLabel)
                  .add(33, 33, 33)
              )
          );
          // The first row baseline-aligns server name, prefix, port and hint, with the server
          // field fixed at 20 px tall; each of the other three rows holds one label and one field.
          ftpPanelLayout.setVerticalGroup(
              ftpPanelLayout.createParallelGroup(GroupLayout.LEADING)
              .add(ftpPanelLayout.createSequentialGroup()
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                      .add(serverNameLabel)
                      .add(portLabel)
                      .add(portField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                      .add(ftpServerField, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                      .add(portHintLabel)
                      .add(ftpPrefixLabel)
                  )
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                      .add(ftpUserLabel)
                      .add(ftpUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                      .add(ftpPasswordLabel)
                      .add(ftpPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(ftpPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                      .add(ftpConfirmLabel)
                      .add(ftpConfirmPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  )
                  .addContainerGap()
              )
          );

          // OK and Cancel share one row, pushed apart by a gap that can grow from 215 px, while
          // each panel stretches across the full width between container gaps.
          GroupLayout layout = new GroupLayout(this.getContentPane());
          this.getContentPane().setLayout(layout);
          layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.LEADING)
              .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                  .add(123, 123, 123)
                  .add(okButton, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED, 215, Short.MAX_VALUE)
                  .add(cancelButton)
                  .add(92, 92, 92)
              )
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(ftpPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addContainerGap()
              )
              .add(layout.createSequentialGroup()
                  .addContainerGap()
                  .add(webPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addContainerGap()
              )
          );
          // The web panel is held at 144 px high and the FTP panel at its preferred height, and a
          // gap of at least 14 px separates them from the button row.
          layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.LEADING)
              .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                  .addContainerGap()
                  .add(webPanel, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(ftpPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                  .add(layout.createParallelGroup(GroupLayout.BASELINE)
                      .add(cancelButton)
                      .add(okButton)
                  )
                  .addContainerGap()
              )
          );

          // pack must come first so the dialog has its final size when it is centred over the
          // parent.
          this.pack();
          this.setLocationRelativeTo(parent);
        }

        /**
         * Copies the site's stored values into the form. Each confirm field gets the same password
         * as its main field, so an unchanged form passes the match checks in the OK handler. The
         * site's access flags drive the enabled state of each panel, and the OK handler later
         * reads those panel states to decide what to validate and save.
         */
        public final void loadSite(UploadSite2 site) {
          this.site = site;
          this.setTitle("Enter access credentials for your account at " + site.getAlias());
          DialogUtils.setEnabledRecursive(webPanel, site.isHttpAccessAllowed());
          webUserField.setText(site.getUsername());
          webPassword.setText(site.getPassword());
          webConfirmPassword.setText(site.getPassword());
          DialogUtils.setEnabledRecursive(ftpPanel, site.isFtpAccessAllowed());
          ftpServerField.setText(site.getFtpServer());
          // The int port is shown as text, e.g. 21 becomes "21".
          portField.setText(Integer.toString(site.getFtpPort()));
          ftpUserField.setText(site.getFtpUserName());
          ftpPassword.setText(site.getFtpPassword());
          ftpConfirmPassword.setText(site.getFtpPassword());
        }

        /**
         * Writes the site to the database; an SQLException is logged and shown to the user but not
         * rethrown, so callers carry on as if the write had succeeded.
         */
        final void saveSite(UploadSite2 site) {
          try {
            site.saveToDatabase();
          } catch (SQLException e) { String msg = "Can not wrie DB data for "+site.getAlias();
            LOG.error(msg, e);
            DialogUtils.showMessage(this, msg, "DB update failed");
          }
        }

        /**
         * Reloads the site from the database, discarding any values the OK handler copied into it;
         * on SQLException the site keeps the entered values and the user only sees a message.
         */
        final void restoreSite(UploadSite2 site) {
          try {
            site.loadFromDatabase();
          } catch (SQLException e) { String msg =  "Failed to read DB data for site "+site.getAlias();
            LOG.error(msg, e);
            DialogUtils.showMessage(this, msg, "Attempt to restore site data failed");
          }
        }

        /**
         * Opens the site's URL; any exception is caught, logged and shown with its message
         * appended on a new line.
         */
        void registerButtonActionPerformed(ActionEvent evt) {
          try {
            Util.openUrl(site.getUrl());
          } catch (Exception e) { String msg = "Failed to open registration URL for site "+site.getAlias();
            LOG.error(msg, e);
            DialogUtils.showMessage(this, msg + "\n" + e.getMessage(), "Can not open the default web browser");
          }
        }

        /**
         * Only hides the dialog; no field value has been copied into the site, so the site keeps
         * its previous values.
         */
        void cancelButtonActionPerformed(ActionEvent evt) {
          this.setVisible(false);
        }

        /**
         * Validates, applies, verifies and persists, in that order. Each validation failure shows
         * a message and returns with the dialog still open and the site untouched, because field
         * values are copied into the site only after every check passes.
         */
        void okButtonActionPerformed(ActionEvent evt) {
          // Only an enabled panel is validated; a disabled panel's fields are neither checked nor
          // saved.
          if (webPanel.isEnabled()) {
            // Only a truly empty username is rejected; a value of one space is not equal to "" and
            // passes.
            if (webUserField.getText() == null || webUserField.getText().equals("")) {
              DialogUtils.showMessage(this, "Please enter your username for the web site access", "Error: no WEB user name specified");
              return;
            }
            // getPassword hands back a char array of the current contents, so each check reads
            // what is in the field now.
            if (webPassword.getPassword() == null || webPassword.getPassword().length == 0) {
              DialogUtils.showMessage(this, "Please enter your password for the web site access",
                "Error: no password for the WEB access specified");
              return;
            }
            // The two passwords are compared as Strings built from the char arrays, so "abc" and
            // "abc " differ and trailing spaces count.
            if (!(webPassword.getPassword() != null && webConfirmPassword.getPassword() != null
                && new String(webPassword.getPassword()).equals(new String(webConfirmPassword.getPassword())))) {
              DialogUtils.showMessage(this, "Your WEB passwords do not match, please re-enter", "Error: web passwords validation failed");
              return;
            }
          }
          // The FTP checks mirror the web ones, except that the server field is not checked, so an
          // empty server name passes.
          if (ftpPanel.isEnabled()) {
            if (ftpUserField.getText() == null || ftpUserField.getText().equals("")) {
              DialogUtils.showMessage(this, "Please enter your username for the FTP access", "Error: no FTP user name specified");
              return;
            }
            if (ftpPassword.getPassword() == null || ftpPassword.getPassword().length == 0) {
              DialogUtils.showMessage(this, "Please enter your password for the FTP access",
                "Error: no password for the FTP access specified");
              return;
            }
            if (!(ftpPassword.getPassword() != null && ftpConfirmPassword.getPassword() != null
                && new String(ftpPassword.getPassword()).equals(new String(ftpConfirmPassword.getPassword())))) {
              DialogUtils.showMessage(this, "Your FTP passwords do not match, please re-enter", "Error: FTP passwords validation failed");
              return;
            }
            // parseInt accepts only an optional sign and digits, with no trimming. "21" passes,
            // while " 21", "", "abc" and "99999999999" (beyond int range) all throw and show the
            // port message. A value such as 0 or 70000 parses and is accepted.
            try {
              Integer.parseInt(portField.getText());
            } catch (NumberFormatException e) {
              DialogUtils.showMessage(this, "Please enter a numeric FTP port, e.g. 21", "Error: invalid FTP port");
              return;
            }
          }
          // Values are copied into the site object here, before verification; the failure paths
          // below undo this by reloading the site from the database.
          if (webPanel.isEnabled()) {
            site.setUsername(webUserField.getText());
            site.setPassword(new String(webPassword.getPassword()));
          }
          if (ftpPanel.isEnabled()) {
            site.setFtpServer(ftpServerField.getText());
            // The port text was checked above to be an integer.
            site.setFtpPort(Integer.parseInt(portField.getText()));
            site.setFtpUserName(ftpUserField.getText());
            site.setFtpPassword(new String(ftpPassword.getPassword()));
          }
          // The worker logs in with the entered credentials and sets webVerified / ftpVerified
          JDialog dialog = new WaitDialog((Frame) this.getOwner(), "Veryfing your credentials for " + site.getAlias());
          // The worker starts before the wait dialog is shown. The flag checks below run only once
          // setVisible(true) returns, so they rely on that call blocking until verification has
          // finished.
          new CredentialVerificationWorker(this, dialog).execute();
          dialog.setVisible(true);
          // A web failure is reported first, so when both logins fail only the web message
          // appears. The site is reloaded from the database, unmarked for upload and saved, which
          // leaves the stored credentials as they were and the site deselected. The dialog stays
          // open for another try.
          if (webPanel.isEnabled() && !webVerified) {
            String msg = "Can not login to " + site.getAlias()
              + " - invalid WEB credentials\nPlease verify your WEB user name and password and try again";
            LOG.error(msg);
            DialogUtils.showMessage(this, msg, "WEB login verification failed");
            restoreSite(site);
            site.setSelectedForUpload(false);
            saveSite(site);
            return;
          }
          // Reached only if web verification passed or the web panel is disabled.
          if (ftpPanel.isEnabled() && !ftpVerified) {
            String msg = "Can not login to " + site.getAlias()
              + " - invalid FTP user credentials\nPlease verify your FTP user name and password and try again";
            LOG.error(msg);
            DialogUtils.showMessage(this, msg, "FTP login verification failed");
            restoreSite(site);
            site.setSelectedForUpload(false);
            saveSite(site);
            return;
          }
          // Every enabled check passed: the site, now holding the new credentials, is marked for
          // upload and saved, and hiding the dialog returns control to whoever showed it.
          site.setSelectedForUpload(true);
          saveSite(site);
          this.setVisible(false);
        }
      }
