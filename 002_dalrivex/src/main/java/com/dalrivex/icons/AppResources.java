/*
 * Holds the shared Swing icons the UI shows, each loaded once when the class initializes from an
 * "icons" directory resolved against the process working directory. It also builds paths to the
 * log file, database directory and EULA file. The upload-status icons map to and from small
 * integer indexes through getIconIndex and getIcon, so an index can be stored and later turned
 * back into the same shared icon instance.
 */
package com.dalrivex.icons;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class AppResources {
	/**
	 * Relative path ending in a separator, so each icon file name is appended directly, e.g.
	 * "icons/generate_btn.gif" on Unix-like systems.
	 */
	public static final String iconDir = "icons" + File.separatorChar;
	
	public static ImageIcon loadingThumbnail = new ImageIcon(iconDir +
		"loading_thumbnail.gif");
	
	public static ImageIcon generateButtonIcon = new ImageIcon(iconDir +
		"generate_btn.gif");
	
	public static ImageIcon loadingCircleBigIcon = new ImageIcon(iconDir +
		"loading_circle_big.gif");
	
	public static ImageIcon applicationIcon = new ImageIcon(iconDir +
		"application_icon.gif");
	
	private static ImageIcon progressBarIcon = new ImageIcon(iconDir +
		"progress_bar.gif");
	
	public static final ImageIcon notUploadedIcon =
		new ImageIcon(iconDir + "not_uploaded.gif", "Not uploaded yet");
	
	public static final ImageIcon uploadedPendingIcon =
		new ImageIcon(iconDir + "uploaded_pended.gif", "Uploaded and submitted" +
						" to agency, pending review");
	
	public static final ImageIcon uploadFailedIcon =
		new ImageIcon(iconDir + "upload_failed.gif", "Upload failed");
	
	public static final ImageIcon uploadRejectedIcon =
		new ImageIcon(iconDir + "uploaded_rejected.gif", "Uploaded to agency, " +
						"but rejected by agency");
	
	public static final ImageIcon uploadAcceptedIcon =
		new ImageIcon(iconDir + "uploaded_accepted.gif", "Uploaded and accepted" +
	     			" by agency");
	
	public static final ImageIcon fileNotFoundIcon =
		new ImageIcon(iconDir + "upload_file_not_found.gif",
					"Reported as uploaded, but not found in agency");
	
	private static ImageIcon uploadUnknownStatusIcon = new ImageIcon(iconDir +
		"upload_uknown_status.gif", "Status unknown");

	/**
	 * Matches by reference (==), not by image content, so only the exact instances held here are
	 * found; any other Icon, or null, gives -1. For example, uploadAcceptedIcon gives 4.
	 */
	public static final int getIconIndex(Icon icon) {
		if (icon == notUploadedIcon) return 0;
		if (icon == uploadedPendingIcon) return 1;
		if (icon == uploadFailedIcon) return 2;
		if (icon == uploadRejectedIcon) return 3;
		if (icon == uploadAcceptedIcon) return 4;
		if (icon == fileNotFoundIcon) return 5;
		if (icon == uploadUnknownStatusIcon) return 6;
		if (icon == uploadedToLbIcon) return 7;
		
		return -1;
	}

	/**
	 * Inverse of getIconIndex, and the two must keep the same numbering; an index outside 0..7
	 * gives null.
	 */
	public static final Icon getIcon(int index) {
		switch (index) {
		case 0 :
			return notUploadedIcon;
		case 1 :
			return uploadedPendingIcon;
		case 2 :
			return uploadFailedIcon;
		case 3 :
			return uploadRejectedIcon;
		case 4 :
			return uploadAcceptedIcon;
		case 5 :
			return fileNotFoundIcon;
		case 6 :
			return uploadUnknownStatusIcon;
		case 7 :
			return uploadedToLbIcon;
		default :
			return null;
		}
	}
	
	/**
	 * Both methods above read this field only when called, so its place below them does not affect
	 * their results.
	 */
	public static final ImageIcon uploadedToLbIcon = new ImageIcon(iconDir +
		"uploaded_to_lb.gif", "Uploaded to Lightburner.com");
	
	/**
	 * Joins the app data directory, which getAppDataDir always ends with a separator, to the log
	 * file name without any URL encoding.
	 */
	public static String getLogFileUrl() {
		return "file://" + SystemUtils.getAppDataDir() + "DalriVex.log";
	}
	
	/**
	 * Returns full path to database root dir.
	 */
	public static String getDbPath(){
		// Built from the working directory rather than the app data directory, with no trailing
		// separator.
		return System.getProperty("user.dir") + File.separatorChar + "db";
	}
	
	/**
	 * Returns full path to EULA HTML file.
	 */
	public static String getEulaPath(){
		return System.getProperty("user.dir") + File.separatorChar + "EULA.html";
	}
}
