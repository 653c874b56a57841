/*
 * Lets the user point the application at a different database folder from the main frame. It loads
 * DalriVex.properties from the working directory and prefills DatabaseNotFoundDialog with the
 * current Derby path. Unless the user cancels, it writes the new path back as db.url and exits the
 * application. A read or write failure is logged, shown in an error dialog and ends the action
 * before the next step.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import com.dalrivex.database.Licensing;

final class ChangeDatabaseLocationListener implements ActionListener {
	
	private MainFrame mainFrame;

	ChangeDatabaseLocationListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * Rewrites db.url in DalriVex.properties, then shuts down so the new database is used
	 * after restart.
	 */
	public final void actionPerformed(ActionEvent e){
		Properties properties = new Properties();
		// The relative path resolves against the current working directory, and a missing or
		// unreadable file stops the action here, before any dialog opens.
		try (FileInputStream in = new FileInputStream(new File("DalriVex.properties"))) {
			properties.load(in);
		} catch (FileNotFoundException exc) {
			String errorMsg = "Can not find property file DalriVex.properties";
			MainFrame.log.error(errorMsg, exc);
			DialogUtils.showError(mainFrame,errorMsg+"\n"+exc.getMessage());
			return;
		} catch (IOException exc) {
			String errorMsg = "Can not read data from the property file DalriVex.properties";
			MainFrame.log.error(errorMsg, exc);
			DialogUtils.showError(mainFrame,errorMsg+"\n"+exc.getMessage());
			return;
		}
		String dbPath = Licensing.getDerbyPath(properties);
		DatabaseNotFoundDialog dbLocationDlg = new DatabaseNotFoundDialog(mainFrame);
		dbLocationDlg.setTitle("Modify Database Location");
		dbLocationDlg.getPathField().setText(dbPath);
		dbLocationDlg.getDoneButton().setText("Done");
		dbLocationDlg.getCancelButton().setText("Cancel");
		dbLocationDlg.getMessageLabel().setText("<html><body>Select another <b>existing and valid</b> application database folder</body></html>");
		dbLocationDlg.setVisible(true);
		if (dbLocationDlg.isCancelled()) {
			return;
		}
		String dbUrl = dbLocationDlg.getPathField().getText();
		// The chosen folder path is turned into a Derby URL before it is saved, and the other
		// loaded properties are written back with it.
		properties.setProperty("db.url",Licensing.toDerbyUrl(dbUrl));
		try (FileOutputStream out = new FileOutputStream(new File("DalriVex.properties"))) {
			// store rewrites the whole file from the loaded properties with an empty header
			// comment, so comments in the old file are not kept.
			properties.store(out,"");
		} catch (IOException exc) {
			String errorMsg = "Can not write data to the property file DalriVex.properties";
			MainFrame.log.error(errorMsg, exc);
			DialogUtils.showError(mainFrame,errorMsg+"\n"+exc.getMessage());
			return;
		}
		String successMsg =
			"The database location was successfully changed to\n"+dbUrl+
			"\nThe application will exit now.\nRestart DalriVex to start working with the new DB";
		
		MainFrame.log.info(successMsg);
		DialogUtils.showWarning(mainFrame,successMsg,"Exiting DalriVex...");
		// This runs only after the file has been written; a write failure returns above and leaves
		// the application running.
		MainFrame.exitApplication(mainFrame,false);
	}
}
