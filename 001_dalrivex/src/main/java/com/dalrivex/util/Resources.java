/*
 * Holds shared user-interface constants: the texts shown when a free license reaches a usage
 * limit, image icons read from the icons directory, and file paths under the working directory.
 * The seven upload-status icons also act as status values, and statusIndex and statusIcon convert
 * between an icon and its number from 0 to 6. All icons are loaded, and a license text is
 * formatted with the current label color, when the class is first initialized. The first use of
 * any member therefore triggers that loading and reads from UIManager.
 */
package com.dalrivex.util;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * General resources
 */
public final class Resources {
	
	/**
	 * The limit figures are literals spliced into the text with Integer.toString and
	 * Long.toString. Each message spans several lines joined by line breaks and ends with a
	 * yes-or-no question.
	 */
	public static final String limitedUploadMessage = "Your free software license is limited to upload " + Integer.toString(5) + 
                                                                           " images within " + Long.toString(24L) + " hours.\n" + 
                                                                           "If you wish to support futher developments of this product please consider purchasing an unlimited software license.\n" +
                                                                           "Ready to get your license and unlock the product?";

	public static final String keywordLimitMessage = "Your free software license does not allow more than " + Integer.toString(3) + 
                                                                                 " keywords suggestions within " + Long.toString(4L) + " hours.\n" + 
                                                                                 "If you wish to support futher developments of this product please consider purchasing an unlimited software license.\n" +
                                                                                 "Ready to get your license and unlock the product?";

	/**
	 * Unlike the other messages, this one states two limits over the same time window: one on how
	 * many times the metadata is applied and one on how many images it is applied to.
	 */
	public static final String metadataLimitMessage = "Your free software license does not allow applying the metadata more than " + Integer.toString(5) + 
                                                                                   " times or to more than " + Integer.toString(5) + " images within " + Long.toString(4L) + " hours.\n" + 
                                                                                   "If you wish to support futher developments of this product please consider purchasing an unlimited software license.\n" +
                                                                                   "Ready to get your license and unlock the product?";

	public static final String translateLimitMessage = "Your free software license is limited to translate up to " + Integer.toString(2) +
                                                                             " images within " + Long.toString(24L) + " hours.\n" + 
                                                                             "If you wish to support futher developments of this product please consider purchasing an unlimited software license.\n" +
	                                                                           "Ready to get your license and unlock the product?";

	/** The directory contining all project icons */
	public static final String iconDir = "icons" + File.separatorChar;
	
	/**
	 * Static initializers run in text order, so the icon fields below can rely on iconDir already
	 * being set. This block needs UIManager to return a color for "Label.foreground", because
	 * Util.toHex reads its components and a null would make class initialization fail.
	 */
	static
	{
		// EULA text is built but not kept
		new StringBuilder()
		.append("<html><body>")
		.append("<font color=\"").append(Util.toHex(UIManager.getColor("Label.foreground"))).append("\">")
		.append("<center><b>Thank you for selecting DalriVex!<br>")
		.append("Please read and accept the license agreement below<br></b>")
		.append("If you do not agree to the terms and conditions of this Agreement you must not install this software.<br>")
		.append("<br><u>LICENSE AGREEMENT</u><br></center>")
		.append("<font size=-1>")
		.append("This Limited Software Use License grants you rights for your <b>personal use only</b> on one personal computer which you own.")
		.append("<b>You may not redistribute, rent or resale for profit this software</b>.")
		.append(" You may not decompile, reverse engineer, disassemble or otherwise reduce this software to a human perceivable form.")
		.append(" You may not modify or create derivative works based upon this software.")
		.append(" You may not publicize or distribute any registration code algorithms, security-related information, or individual registration codes used by this software as well as any information about this software that my harm privacy of other software users.")
		.append(" You may not use any registration codes for the software that have not been purchased by you or for you from The Software Web Site<br>")
		.append(" You agree that this software may collect and use information,")
		.append(" including but not limited to technical information about the software operations,")
		.append(" your computer, system and application software, and peripherals, that is gathered periodically to")
		.append(" facilitate the provision of software updates, product support and other services to you.")
		.append(" You agre that creators of the DalriVex software, (the \"DalriVex Team\") can use this information")
		.append(" to improve our products or to provide services or technologies to you.")
		.append("<br><center>DISCLAIMER</center><br>")
		.append("The DalriVex Team disclaim any responsibility for any harm resulting from your use of the DalriVex software.<br>")
		.append("THE DALRIVEX SOFTWARE IS PROVIDED \"AS IS,\" WITH NO WARRANTIES WHATSOEVER. DALRIVEX TEAM EXPRESSLY DISCLAIM<br>")
		.append("TO THE FULLEST EXTENT PERMITTED BY LAW ALL EXPRESS, IMPLIED, AND STATUTORY WARRANTIES, INCLUDING, WITHOUT LIMITATION, THE WARRANTIES OF MERCHANTABILITY, <br>")
		.append("FITNESS FOR A PARTICULAR PURPOSE, AND NON-INFRINGEMENT OF PROPRIETARY RIGHTS. DALRIVEX TEAM DISCLAIM ANY WARRANTIES <br>")
		.append("REGARDING THE SECURITY, RELIABILITY, TIMELINESS, AND PERFORMANCE OF DALRIVEX SOFTWARE.<br>")
		.append("YOU UNDERSTAND AND AGREE THAT THE DALRIVEX SOFTWARE WILL USE YOUR USER CREDENTIALS TO UPLOAD YOUR IMAGES ON YOUR BEHALF INTO YOUR ONLINE ACCOUNTS IN SELECTED STOCK AGENCIES.<br>")
		.append("YOU UNDERSTAND AND AGREE THAT YOU DOWNLOAD AND/OR USE THE DALRIVEX SOFTWARE AT YOUR OWN DISCRETION AND RISK <br>")
		.append("AND THAT YOU WILL BE SOLELY RESPONSIBLE FOR ANY DAMAGES TO YOUR COMPUTER SYSTEM AND/OR A THIRD-PARTY COMPUTER SYSTEM OR LOSS OF DATA THAT RESULTS FROM THE DOWNLOAD OR USE OF DALRIVEX SOFTWARE.<br>")
		.append("</font></font>")
		.append("</font></body></html>").toString();
	}
	
	/**
	 * Animated thumbnail
	 */
	public static ImageIcon loadingThumbnailIcon = new ImageIcon(iconDir + "loading_thumbnail.gif");
	
	static
	{
		new ImageIcon(iconDir + "progress_bar.gif");
	}
	
	/**
	 * The icon paths are relative, so they resolve against the process working directory. These
	 * three icons are public but not final, so any code may replace them.
	 */
	public static ImageIcon generateButtonIcon = new ImageIcon(iconDir + "generate_btn.gif");
	
	public static ImageIcon loadingCircleIcon = new ImageIcon(iconDir + "loading_circle_big.gif");
	
	public static ImageIcon appIcon = new ImageIcon(iconDir + "application_icon.gif");

	/**
	 * Status icon - not uploaded yet
	 */
	public static final ImageIcon notUploadedIcon = new ImageIcon(iconDir + "not_uploaded.gif", "Not uploaded yet");
	
	/**
	 * Status icon - uploaded and pending review on site
	 */
	public static final ImageIcon uploadedPendingIcon = new ImageIcon(iconDir + "uploaded_pended.gif", "Uploaded and submitted, pending review");
	
	/**
	 * Status icon - upload failed
	 */
	public static final ImageIcon uploadFailedIcon = new ImageIcon(iconDir + "upload_failed.gif", "Upload failed");
	
	/**
	 * Status icon - uploaded but rejected on site
	 */
	public static final ImageIcon uploadRejectedIcon = new ImageIcon(iconDir + "uploaded_rejected.gif", "Uploaded, but rejected by agency");
	
	/**
	 * Status icon - uploaded and accepted on site
	 */
	public static final ImageIcon uploadAcceptedIcon = new ImageIcon(iconDir + "uploaded_accepted.gif", "Uploaded and accepted by agency");
	
	/**
	 * Status icon - reported as uploaded but not found on site
	 */
	public static final ImageIcon uploadFileNotFoundIcon = new ImageIcon(iconDir + "upload_file_not_found.gif", "Reported as uploaded, but not found in agency");

	/**
	 * Status icon - status not determined
	 */
	private static ImageIcon uploadUnknownIcon = new ImageIcon(iconDir + "upload_uknown_status.gif", "Status unknown");
	
	/**
	 * Same object as Color.GRAY.
	 */
	public static final Color grayColor = Color.GRAY;
	
	/**
	 * Maps a status icon back to its number by reference identity, not equals. Only the exact
	 * shared instances match, so a fresh ImageIcon of the same file yields -1, and so does null.
	 * For example, uploadFailedIcon gives 2 and statusIcon(2) returns uploadFailedIcon again, so
	 * the two methods are inverses over 0 to 6.
	 */
	public static final int statusIndex(Icon iconStatus)
	{
		// This value is returned only when none of the seven checks below matches.
		int index = -1;
		
		if(iconStatus == Resources.notUploadedIcon)
		{
			return 0;
		}	
		if(iconStatus == Resources.uploadedPendingIcon)
		{
			return 1;
		}
		if(iconStatus == Resources.uploadFailedIcon)
		{
			return 2;
		}
		if(iconStatus == Resources.uploadRejectedIcon)
		{
			return 3;
		}
		if(iconStatus == Resources.uploadAcceptedIcon)
		{
			return 4;
		}
		if(iconStatus == Resources.uploadFileNotFoundIcon)
		{
			return 5;
		}
		// uploadUnknownIcon is private, so code outside this class can reach it only through
		// statusIcon(6).
		if(iconStatus == Resources.uploadUnknownIcon)
		{
			return 6;
		}
		
		return index;
	}
	
	/**
	 * The case numbers here and the numbers returned by statusIndex must change together, or
	 * stored indices will map to the wrong icon.
	 */
	public static final Icon statusIcon(int statusIndex)
	{
		switch(statusIndex)
		{
			case 0: return Resources.notUploadedIcon; 
			case 1: return Resources.uploadedPendingIcon; 
			case 2: return Resources.uploadFailedIcon; 
			case 3: return Resources.uploadRejectedIcon; 
			case 4: return Resources.uploadAcceptedIcon; 
			case 5: return Resources.uploadFileNotFoundIcon; 
			case 6: return Resources.uploadUnknownIcon; 
		}
		
		// Any index outside 0 to 6, including the -1 from statusIndex, yields null, so callers
		// must check before drawing.
		return null;
	}
	
	public static String logFileUrl()
	{
		StringBuilder buf = new StringBuilder(256);
		buf.append("file://");
		buf.append(System.getProperty("user.dir"));
		buf.append(File.separatorChar);
		buf.append("DalriVex.log");
		return buf.toString();
	}
	
	/**
	 * Same pattern without a scheme: the working directory joined with a fixed name. The location
	 * therefore moves if the program is started from another directory.
	 */
	public static String databasePath()
	{
		StringBuilder buf = new StringBuilder(256);
		buf.append(System.getProperty("user.dir"));
		buf.append(File.separatorChar);
		buf.append("DalriVex_DB");
		return buf.toString();
	}
	
	/**
	 * The license HTML file path, resolved under user.dir just like the log and database paths.
	 */
	public static String eulaPath()
	{
		StringBuilder buf = new StringBuilder(256);
		buf.append(System.getProperty("user.dir"));
		buf.append(File.separatorChar);
		buf.append("EULA.html");
		return buf.toString();
	}
}
