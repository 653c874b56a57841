/*
 * Modal dialog that collects the account username and password, prefilled from stored properties,
 * and verifies them by fetching the user's channel list. SaveLoginListener runs
 * CredentialsVerifier, which calls loadChannels on a worker thread and sets loginSucceeded; on
 * success the listener stores the credentials. loadChannels posts a getChannels request, then
 * replaces every row of the channels table with the id and name pairs from the JSON reply.
 */
package com.dalrivex.ui;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.net.ApiClient;

/**
 *
 * 'GUI form for Lightburner username and password.'
 */
public final class LoginDialog extends javax.swing.JDialog {
    /**
     * Named after JLauncher's class, so entries from this dialog, CredentialsVerifier and
     * RegisterListener share that logger category.
     */
    static Logger log = Logger.getLogger(JLauncher.class);

    /**
     * Written by CredentialsVerifier and read by SaveLoginListener once the wait dialog returns;
     * it becomes true only when loadChannels completes without throwing.
     */
    boolean loginSucceeded = false;

    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel headerLabel;
    /**
     * Package-visible so SaveLoginListener can read the entered values for storage.
     */
    JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JButton registerButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JLabel usernameLabel;
    JTextField usernameField;

    public LoginDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
        // Centering and the default button need the components built by initComponents; with Save
        // as the default button, Enter in either field triggers the save.
        setLocationRelativeTo(parent);
        getRootPane().setDefaultButton(saveButton);

        // load current values from the DB
        usernameField.setText(DbProperties.get("Lightburner.username"));
        // Prefilled from the stored properties so a saved login can be resubmitted unchanged.
        passwordField.setText(DbProperties.get("Lightburner.password"));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void initComponents() {
        headerLabel = new javax.swing.JLabel();
        usernameLabel = new javax.swing.JLabel();
        usernameField = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        saveButton = new javax.swing.JButton();
        registerButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog just as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Enter Your Username and Password");
        setLocationByPlatform(true);
        setModal(true);
        setName("lbLogin"); // NOI18N
        setResizable(false);

        // Style 1 is Font.BOLD.
        headerLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        headerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        headerLabel.setText("Enter your LightBurner.com account credentials");
        headerLabel.setToolTipText("You need to have a valid Lightburner.com account to distribute your artwork. The registration is free and takes just a minute.");

        usernameLabel.setText("Username:");

        usernameField.setToolTipText("Enter your Lightburner.com username");

        passwordLabel.setText("Password:");
        passwordLabel.setToolTipText("");

        passwordField.setToolTipText("Enter your Lightburner.com password");

        saveButton.setText("Save");
        // Save starts verification, Free Registration opens the signup page, and Cancel disposes
        // the dialog.
        saveButton.addActionListener(new com.dalrivex.ui.SaveLoginListener(this));

        registerButton.setText("Free Registration");
        registerButton.addActionListener(new com.dalrivex.ui.RegisterListener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new com.dalrivex.ui.CancelLoginListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, labels stay 106 pixels wide with an 18-pixel gap after them, while the
        // fields start at 162 pixels and the header at 286 and both may stretch. In the button
        // row, a gap of at least 31 pixels, which may also stretch, separates Save from Free
        // Registration.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(usernameLabel, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(usernameField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
                    .addComponent(headerLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(passwordLabel, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                        .addComponent(registerButton)
                        .addGap(18, 18, 18)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Vertically, the rows are stacked with related-spacing gaps and aligned on text
        // baselines, and an 18-pixel gap comes before the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(usernameLabel)
                    .addComponent(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(registerButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the layout's preferred size; since the dialog is not resizable, that
        // is its final size.
        pack();
    }

    /**
     * Gets all channels for the username specified in the username field
     * @return boolean true in case of success
     */
    final boolean loadChannels() throws IOException, SQLException, JSONException {
        // The request is authenticated with the typed username and password, not the stored ones.
        ApiClient apiClient = new ApiClient(new String(usernameField.getText()),
                new String(passwordField.getPassword()));
        Part[] parts = new Part[1];
        parts[0] = new StringPart("action", "getChannels");

        // The IOException from postRequest is what CredentialsVerifier reports as invalid
        // credentials.
        String jsonResponse = apiClient.postRequest(parts);

        Connection connection = null;
        PreparedStatement insertPS = null;
        try {
            connection = DBConnector.getSharedConnection().acquire();

            Statement st = connection.createStatement();
            // The table is emptied first so it ends up holding only this account's channels.
            st.execute("DELETE FROM channels");
            st.close();

            insertPS = connection.prepareStatement(
                    "INSERT INTO channels (cid, name) VALUES(?,?)");

            JSONArray jArray = new JSONArray(jsonResponse);
            JSONObject json_data = null;

            for(int i = 0; i < jArray.length(); i++) {
                // Each array element is read as a string and parsed again as an object; for
                // example, an element {"id":7,"name":"News"} inserts cid 7 with name News.
                json_data = new JSONObject(jArray.getString(i));
                insertPS.setInt(1, json_data.getInt("id"));
                insertPS.setString(2, json_data.getString("name"));
                insertPS.execute();
            }

        } finally {
            // Closes the insert statement and releases the shared connection through DBConnector
            // rather than on the connection object. If acquire fails, both stay null and nothing
            // is closed.
            if (insertPS != null) {
                insertPS.close();
            }
            if (connection != null) {
                DBConnector.getSharedConnection().close();
            }
        }

        // Reached only when every step succeeded; all failures leave as exceptions.
        return true;
    }
}

// end of LoginDialog.java
