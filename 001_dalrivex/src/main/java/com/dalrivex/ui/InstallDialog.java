/*
 * Modal startup dialog that shows a license text and lets the user either install a new database
 * or connect to an existing database folder. Install and connect stay disabled until the agreement
 * check box is ticked. Each of these two buttons records a choice and hides the dialog when it
 * succeeds, which lets the caller's setVisible(true) return so it can read getChoice() and
 * getDbPath(). Cancelling, by the button or by closing the window, asks for confirmation and exits
 * the process.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.dalrivex.database.SharedConnection;
import com.dalrivex.util.Resources;

/**
* Installation dialog showing the license agreement and letting the user
* install a new DB or connect to an existing one.
*/
public class InstallDialog extends JDialog
{
	static Logger logger = Logger.getLogger(InstallDialog.class);
	
	/**
	 * Database folder picked by the user; stays null until install or a completed connect sets it.
	 */
	String dbPath = null;
	
	public final String getDbPath() {
		return dbPath;
	}
	
	/**
	 * Stays -1 until a button stores INSTALL_NEW_DB or CONNECT_EXISTING_DB.
	 */
	int choice = -1;
	
	public final int getChoice() {
		return choice;
	}

	/**
	 * Values the install and connect listeners store in choice for the caller to compare with.
	 */
	public static int INSTALL_NEW_DB = 1;
	
	static int CONNECT_EXISTING_DB = 2;
	
	JCheckBox licenseCheckBox;
	JButton cancelButton;
	JButton connectButton;
	JButton installButton;
	private JScrollPane licenseScrollPane;
	private JEditorPane licenseText;


	/**
	* Constructor. 
	*/
	public InstallDialog(Frame parent)
	{
	    // Passing true makes the dialog modal, so showing it blocks the caller until a listener
	    // hides it.
	    super(parent, true);
		
		initComponents();

		// Display options
		setLocationRelativeTo(null);
		// This overrides the DISPOSE_ON_CLOSE set in initComponents, so closing the window only
		// reaches WindowCloseListener2, which routes it through the cancel confirmation.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		
		licenseCheckBox.setText("I agree to this License Agreement");
		// The license is read as HTML from the path Resources.eulaPath() returns and shown in the
		// disabled editor pane.
		String html = SharedConnection.readFile(new File(Resources.eulaPath()));
		licenseText.setText(html);
	}

	
	/**
	* Cancel button listener.
	*/
	private class ListActionListener implements
	  ActionListener
	{ 
		private InstallDialog installDialog; 
		
		/**
		* Constructor. 
		*/
		public ListActionListener(InstallDialog installDialog)
		{
			this.installDialog = installDialog; 
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Only a YES answer ends the process with exit code 0; any other answer leaves the
			// dialog open.
			if (JOptionPane.showConfirmDialog(installDialog,
					"This will cancel the installation of DalriVex\nAre you sure you want to cancel the installation?",
					"Confirm installation cancellation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				logger.info("The installation canceled on user request");
				System.exit(0);
			}
		}
	}

	
	/**
	* Connect to existing DB button listener.
	*/
	private class ListActionListenerB implements
	  ActionListener
	{ 
		private InstallDialog installDialog; 
		
		/**
		* Constructor. 
		*/
		public ListActionListenerB(InstallDialog installDialog)
		{
			this.installDialog = installDialog; 
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// The choice is recorded before the folder dialog opens, so it stays
			// CONNECT_EXISTING_DB even if that dialog is cancelled while this one remains visible.
			installDialog.choice = CONNECT_EXISTING_DB;
			
			// Show the DB folder selection dialog
			DatabaseNotFoundDialog folderDialog = new DatabaseNotFoundDialog(null);
			folderDialog.setTitle("Connecting To Existing Database");
			// The folder dialog is reused with its labels changed and starts at the process
			// working directory.
			folderDialog.getPathField().setText(System.getProperty("user.dir"));
			folderDialog.getDoneButton().setText("Select");
			folderDialog.getCancelButton().setText("Cancel");
			folderDialog.getMessageLabel().setText("<html><body>Select <b>existing and valid</b> application database folder</body></html>");
			folderDialog.setVisible(true);
			
			// Set DB choice
			if (!folderDialog.isCancelled()) {
				installDialog.dbPath = folderDialog.getPathField().getText();
				folderDialog.setVisible(false);
				installDialog.setVisible(false);
			}
		}
	}
	
	
	/**
	* Install button listener.
	*/
	private class FileListActionListener implements
	  ActionListener
	{
		private InstallDialog installDialog;
		
		/**
		* Constructor.
		*/
		public FileListActionListener(InstallDialog installDialog)
		{
			this.installDialog = installDialog;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			installDialog.choice = INSTALL_NEW_DB;
			// A new install takes its database location from Resources.databasePath() instead of
			// asking the user.
			installDialog.dbPath = Resources.databasePath();
			installDialog.setVisible(false);
		}
	}
	

	/**
	* License agreement check box listener.
	*/
	private class CsvActionListener implements ActionListener {
		private InstallDialog installDialog;
		
		/**
		* Constructor.
		*/
		public CsvActionListener(InstallDialog installDialog) {
			this.installDialog = installDialog;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Delegates to CsvOkPressed, which enables or disables the two action buttons.
			installDialog.CsvOkPressed(e);
		}
	}
	
	
	/**
	* Window close listener.
	*/
	private class WindowCloseListener2 implements WindowListener
	{
		private InstallDialog installDialog;
		
		/**
		* Constructor.
		*/
		public WindowCloseListener2(InstallDialog installDialog)
		{
			this.installDialog = installDialog;
		}
		
		public void windowDeactivated(WindowEvent e) {}
		public void windowOpened(WindowEvent e) {}
		public void windowIconified(WindowEvent e) {}
		public void windowDeiconified(WindowEvent e) {}
		public void windowActivated(WindowEvent e) {}
		public void windowClosed(WindowEvent e) {}
		public void windowClosing(WindowEvent e)
		{
			// Closing the window acts like pressing Cancel, including its confirmation prompt.
			installDialog.cancelButton.doClick();
		}
	}
	
	
	/**
	* Initializes dialog UI components
	*/
	private void initComponents()
	{
		licenseScrollPane = new JScrollPane();
		licenseText = new JEditorPane();
		licenseCheckBox = new JCheckBox();
        installButton = new javax.swing.JButton();
        connectButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Installing DalriVex...");
		setModal(true);
		this.addWindowListener(new WindowCloseListener2(this));
		
		licenseText.setContentType("text/html");
		// Disabled so the license text cannot be edited.
		licenseText.setEnabled(false);
		licenseScrollPane.setViewportView(licenseText);

        licenseCheckBox.addActionListener(new CsvActionListener(this));
        
        installButton.setText("Install");
        installButton.setToolTipText("Install the application");
        // Both action buttons start disabled and are enabled by CsvOkPressed once the agreement is
        // ticked.
        installButton.setEnabled(false);
        installButton.addActionListener(new FileListActionListener(this));
        
        connectButton.setText("Connect To Existing DB");
        connectButton.setToolTipText("Connect to existing PSM DB instead of creating the new DB");
        connectButton.setEnabled(false);
        connectButton.addActionListener(new ListActionListenerB(this));

        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("Cancel application installation");
        cancelButton.addActionListener(new ListActionListener(this));

        // The buttons sit in one row below the license pane and check box; the numeric arguments
        // are fixed gaps and sizes in pixels.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(licenseScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
                            .add(licenseCheckBox))
                        .addContainerGap())
						
                    .add(layout.createSequentialGroup()
                        .add(19, 19, 19)
                        .add(installButton)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 128, Short.MAX_VALUE)
                        .add(connectButton)
                        .add(109, 109, 109)
                        .add(cancelButton)
                        .add(31, 31, 31))))
        );
		
		layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
				.add(licenseScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 254, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(licenseCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 21, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cancelButton)
                    .add(installButton)
                    .add(connectButton))
                .addContainerGap())
        );

        // pack() sizes the dialog to the layout's preferred sizes; the constructor then centers it
        // on screen.
        pack();
    }
	
	
    private void CsvOkPressed(java.awt.event.ActionEvent evt)
	{
		// Both buttons follow the check box state, so unticking it disables them again.
		installButton.setEnabled(licenseCheckBox.isSelected());
		connectButton.setEnabled(licenseCheckBox.isSelected());
	}
	
	
}
