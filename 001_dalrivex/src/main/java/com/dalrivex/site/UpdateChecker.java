package com.dalrivex.site;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.log4j.Logger;

import com.dalrivex.database.Licensing;
import com.dalrivex.util.ProgressListener;
import com.dalrivex.util.Util;

/**
 * Implements a component that is responsible with implementing the automatic
 * update functionality of the application. This class makes the following
 * things: <lu> <li> Informs the application (PSM) for new updates; <li>
 * Informs the application for the list of files that compose the update; <li>
 * Downloads the given file in the application local directory so that the
 * application can update itself automatically.
 */
public final class UpdateChecker {

	static Logger logger = null;
	
	private HttpClient client = null;
	

	public UpdateChecker() {
		if (logger == null) {
			logger = Logger.getLogger(UpdateChecker.class);
		}
		client = new HttpClient();

	}

	/**
	 * Connect to the destination server and retrieve text information from the
	 * given server.
	 * 
	 * @param serverName
	 *            the name of the server that we want to connect.
	 * @param port
	 *            not used; the connection is always made on port 80.
	 * @param protocol
	 *            the protocol (http - for a http server).
	 * @param page
	 *            the page on the site from that we fetch the text.
	 * @return the response body text. Returns <code>null</code> on error
	 */
	private String fetchText(String serverName, int port, String protocol, String page) throws UploadException {
		client.getHostConfiguration().setHost(serverName, 80, protocol);
		GetMethod getm = new GetMethod(page);

		// identify the application as the user agent
		getm.setRequestHeader("User-Agent", "DalriVex/1.8.1");

		// allow circular redirects
		client.getParams().setBooleanParameter(HttpClientParams.ALLOW_CIRCULAR_REDIRECTS, true);
		String respValue = null;
		try {
			int returnCode = client.executeMethod(getm);
			if (returnCode == HttpStatus.SC_OK) {
				respValue = getm.getResponseBodyAsString();
				if (logger.isTraceEnabled()) {
					logger.trace(respValue);
				}
			} else {
				throw new UploadException("HTTP request for " + protocol + "://" + serverName + page
					+ ":" + 80 + " failed: " + getm.getStatusLine());
			}
		} catch (IOException e) {
			logger.error("Failed to execute " + getm.getName() + " " + getm.getPath()
				+ " for site " + serverName, e);
		} finally {
			// release any connection resources used by the method
			getm.releaseConnection();
		}

		return respValue;
	}

	/**
	 * Execute an HTTP Get request for the version text file on the update
	 * server. If the version in this file is newer than the current version
	 * then we inform the caller for that.
	 */
	public final boolean isNewerVersionAvailable() throws UploadException {
		String pathString = "/update/" + "version.txt";
		String version_string = fetchText("www.vendor.example", 80, "http", pathString);
		if (version_string == null) {
			return false;
		}
		return Licensing.isVersionNewer("1.8.1", version_string);
	}

	/**
	 * Downloads the given update file from the update server into the local
	 * file with the same path, retrying up to 3 times. A path that leads out
	 * of the program's folder is refused.
	 */
	public final boolean downloadUpdate(String filePath, final ProgressListener listener) throws UploadException {
		if (!new File(filePath).getAbsoluteFile().toPath().normalize().startsWith(System.getProperty("user.dir"))) {
			logger.error("Update file " + filePath + " lies outside the program folder; not installed");
			return false;
		}

		String pathString = "/update/" + filePath;
		boolean downloadedSuccessfully =
			downloadFileWithRetry("www.vendor.example", 80, "http", pathString, filePath,
				listener, 3);
		return downloadedSuccessfully;
	}

	/**
	 * Downloads the remote page into a temporary local file and copies it to
	 * the given file path when its size matches the remote file size. On a size
	 * mismatch the download is retried after 60 seconds.
	 * 
	 * @return true if the file was downloaded and copied to the given file
	 *         path, else false
	 */
	private boolean downloadFileWithRetry(String updateSite, int port, String protocol,
			String page_path, String filePath, final ProgressListener listener, int maxAttempts) throws UploadException {
		client.getHostConfiguration().setHost(updateSite, port, protocol);
		GetMethod getm = new GetMethod(page_path);

		// identify the application as the user agent
		getm.setRequestHeader("User-Agent", "DalriVex/1.8.1");

		// allow circular redirects
		client.getParams().setBooleanParameter(HttpClientParams.ALLOW_CIRCULAR_REDIRECTS, true);
		try {
			int returnCode = client.executeMethod(getm);
			if (returnCode == HttpStatus.SC_OK) {
				Header tmp_hdr = getm.getResponseHeader("Content-Length");
				if (tmp_hdr == null) {
					if (logger.isInfoEnabled()) {
						logger.info("Requested file " + protocol + "://" + updateSite + page_path
							+ ":" + port + " has zero file size; can not download / update this file");
					}
					return false;
				}
				long fileSize = Long.parseLong(tmp_hdr.getValue());
				if (logger.isInfoEnabled()) {
					logger.info("Preparing to download file " + protocol + "://" + updateSite
						+ page_path + ":" + port + " (" + fileSize + " bytes)");
				}
				listener.setTotal(fileSize);
				listener.setProgress(0L);
				listener.onBegin();

				// Get the input stream with the file.
				InputStream inStream =
					new BufferedInputStream(getm.getResponseBodyAsStream());
				OutputStream outStream = new FileOutputStream(filePath + ".tmp");
				try {

				// Read the input stream and write it in the temporary file
				// stored in the local repository.
				long elapsedTransferBytes = 0L;
				byte bytes[] = new byte[8 * 1024];
				int count = inStream.read(bytes);
				while (count != -1 && count <= 8 * 1024) {
					elapsedTransferBytes += count;
					listener.setElapsed(elapsedTransferBytes);
					outStream.write(bytes, 0, count);
					count = inStream.read(bytes);
				}
				if (count != -1) {
					outStream.write(bytes, 0, count);
				}
				listener.finished();
				} finally {
					outStream.close();
				}

				// Check the local and remote file sizes. These file sizes must
				// be equal!
				if (maxAttempts <= 0) {
					listener.onMessage(
						"Can not download/update file" + filePath + " after multiple attempts. "
							+ "I am giving up...");
					return false;
				}

				File file = new File(filePath + ".tmp");
				long localFileSize = file.length();
				if (localFileSize != fileSize) {
					String message =
						"Size of local downloaded file " + filePath + " (" + localFileSize
							+ " bytes) differs from the remote file size (" + fileSize
							+ " bytes). " + "Starting next download attempt after waiting for "
							+ 60L + " seconds";
					( Thread.currentThread()).sleep(60L * 1000);
					return downloadFileWithRetry(updateSite, port, protocol, page_path, filePath,
						listener, maxAttempts - 1);
				} else {
					// Copy the local temporary file into the target file.
					Util.copyFile(file, new File(filePath));
					// delete the temporary file.
					file.delete();
				}
				return true;

			} else {
				throw new UploadException("HTTP request for " + protocol + "://" + updateSite
					+ page_path + ":" + port + " failed: " + getm.getStatusLine());
			}
		} catch (IOException e) {
			logger.error("Failed to execute " + getm.getName() + " " + getm.getPath()
				+ " for site " + updateSite, e);
		} catch (InterruptedException e) {
			logger.error("Failed to execute " + getm.getName() + " " + getm.getPath()
				+ " for site " + updateSite, e);
		} finally {
			// release any connection resources used by the method
			getm.releaseConnection();
		}

		return false;
	}

	/**
	 * @return the list of files that are part of the software updates that are
	 *    available on the remote server, or <code>null</code> if there are none
	 *    or on error.
	 */
	public final ArrayList getUpdateFilesList() throws UploadException {
		String pathString = "/update/" + "update_files_list.txt";
		return fetchFileList("www.vendor.example", 80, "http", pathString);
	}

	/**
	 * Fetches the software update file list from our site, one file name per
	 * line. The connection is always made on port 80.
	 * 
	 * @return the file names, or <code>null</code> if there are none or on error
	 */
	private ArrayList fetchFileList(String serverName, int port, String protocol, String page) throws UploadException {
		client.getHostConfiguration().setHost(serverName, 80, protocol);
		GetMethod getm = new GetMethod(page);

		// identify the application as the user agent
		getm.setRequestHeader("User-Agent", "DalriVex/1.8.1");

		// allow circular redirects
		client.getParams().setBooleanParameter(HttpClientParams.ALLOW_CIRCULAR_REDIRECTS, true);
		ArrayList respValue = null;
		try {
			int returnCode = client.executeMethod(getm);
			if (returnCode == HttpStatus.SC_OK) {
				String respBody = getm.getResponseBodyAsString();
				StringTokenizer strTokString = new StringTokenizer(respBody, "\n\r");
				while (strTokString.hasMoreTokens()) {
					if (respValue == null) {
						respValue = new ArrayList(5);
					}
					respValue.add(strTokString.nextToken());

				}

			} else {
				throw new UploadException("HTTP request for " + protocol + "://" + serverName + page
					+ ":" + 80 + " failed: " + getm.getStatusLine());
			}
		} catch (IOException e) {
			logger.error("Failed to execute " + getm.getName() + " " + getm.getPath()
				+ " for site " + serverName, e);
		} finally {
			// release any connection resources used by the method
			getm.releaseConnection();
		}

		return respValue;
	}

	public final String getReleaseNotesUrl() {
		return "http://www.vendor.example" + "/update/"
			+ "release_notes.php";
	}

	/**
	 * Displays the update dialog using the given parameter as a parent frame.
	 * 
	 * @param frame
	 *           the parent frame of the displayed update dialog.
	 */
	public final void showUpdateDialog(Frame frame, final ProgressListener listener) {
		// custom buttons: Yes, No and View Release Notes
		final Object[] options = { "Yes", "No", "View Release Notes" };
		final JOptionPane optionPane =
			new JOptionPane(
				"New software updates are available on our web site!\n"
					+ "Do you want to download and install these updates?",
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0]);

		// create a quick dialog to ask the user about begin the update or not
		final JDialog dialog =
			new JDialog(frame, "Software updates are available!", true);
		dialog.setLocationRelativeTo(frame);
		dialog.setContentPane(optionPane);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new ClosingWindowAdapter(this));

		// react to the option chosen by the user
		optionPane.addPropertyChangeListener(new UpdateListener2(this,
			dialog, optionPane, options, listener, frame));

		dialog.pack();
		dialog.setVisible(true);
	}
}
