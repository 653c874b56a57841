package com.dalrivex.net;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.log4j.Logger;

import com.dalrivex.db.SharedConnection;
import com.dalrivex.icons.SystemUtils;
import com.dalrivex.ui.DialogUtil;
import com.dalrivex.ui.ProgressDialog;

/**
 * Looks up software updates on the update server and, when the user agrees, downloads the files
 * of the update into the program's folder.
 */
public final class UpdateChecker {
	private static final String UPDATE_SITE = "www.vendor.example";
	private static final String UPDATE_PATH = "/update/";
	private static Logger logger = null;
	private HttpClient client = null;

	public UpdateChecker() {
		if (logger == null) {
			logger = Logger.getLogger(UpdateChecker.class);
		}
		client = new HttpClient();
		client.getHostConfiguration().setHost(UPDATE_SITE, 80, "http");
		// allow circular redirects
		client.getParams().setBooleanParameter(HttpClientParams.ALLOW_CIRCULAR_REDIRECTS, true);
	}

	/**
	 * Executes a GET for the page under the update path. A status other than 200 releases the
	 * connection and throws; otherwise the caller releases it.
	 */
	private GetMethod get(String page) throws IOException {
		GetMethod getm = new GetMethod(UPDATE_PATH + page);
		getm.setRequestHeader("User-Agent", "DalriVex/2.0.3");
		if (client.executeMethod(getm) != HttpStatus.SC_OK) {
			getm.releaseConnection();
			throw new HttpStatusException("HTTP request for http://" + UPDATE_SITE + UPDATE_PATH + page
				+ " failed: " + getm.getStatusLine());
		}
		return getm;
	}

	/**
	 * @return the page text, or null when the server can not be reached
	 */
	private String fetchText(String page) throws HttpStatusException {
		GetMethod getm = null;
		try {
			getm = get(page);
			return getm.getResponseBodyAsString();
		} catch (HttpStatusException e) {
			throw e;
		} catch (IOException e) {
			logger.error("Failed to fetch " + UPDATE_PATH + page + " from " + UPDATE_SITE, e);
			return null;
		} finally {
			if (getm != null) getm.releaseConnection();
		}
	}

	/**
	 * True when the version in version.txt is newer than this one.
	 */
	public final boolean isUpdateAvailable() throws HttpStatusException {
		String version = fetchText("version.txt");
		return version != null && SharedConnection.isNewerVersion("2.0.3", version.trim());
	}

	/**
	 * @return the files of the update, one per line of update_files_list.txt, or null if none
	 */
	private List<String> getUpdateFilesList() throws HttpStatusException {
		String list = fetchText("update_files_list.txt");
		if (list == null) return null;
		List<String> files = new ArrayList<String>(5);
		for (StringTokenizer st = new StringTokenizer(list, "\n\r"); st.hasMoreTokens();) {
			files.add(st.nextToken());
		}
		return files.size() == 0 ? null : files;
	}

	private String getReleaseNotesUrl() {
		return "http://" + UPDATE_SITE + UPDATE_PATH + "release_notes.php";
	}

	/**
	 * Downloads the update file into a temporary file and copies it over the file with the same
	 * path in the program's folder when its size matches the Content-Length. A path that leads out
	 * of the program's folder is refused. A size mismatch is
	 * retried after 60 seconds, up to 3 attempts in all.
	 */
	private boolean downloadUpdate(String filePath, ProgressDialog progress) throws HttpStatusException, InterruptedException {
		File target = new File(System.getProperty("user.dir"), filePath);
		if (!target.toPath().normalize().startsWith(System.getProperty("user.dir"))) {
			logger.error("Update file " + filePath + " lies outside the program folder; not installed");
			return false;
		}
		File tmp = new File(target.getPath() + ".tmp");
		for (int attempt = 1; attempt <= 3; attempt++) {
			GetMethod getm = null;
			try {
				getm = get(filePath);
				Header length = getm.getResponseHeader("Content-Length");
				if (length == null) {
					logger.info("Requested file " + filePath + " has no size; can not download / update this file");
					return false;
				}
				long fileSize = Long.parseLong(length.getValue());
				progress.setMinimum(0);
				progress.setMaximum(fileSize);
				progress.setProgress(0);
				InputStream in = getm.getResponseBodyAsStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] bytes = new byte[8 * 1024];
					long received = 0;
					int count;
					while ((count = in.read(bytes)) != -1) {
						out.write(bytes, 0, count);
						progress.setProgress(received += count);
					}
				} finally {
					out.close();
				}
				if (tmp.length() == fileSize) {
					SystemUtils.copyFile(tmp, target);
					tmp.delete();
					return true;
				}
				logger.error("Size of local downloaded file " + filePath + " (" + tmp.length()
					+ " bytes) differs from the remote file size (" + fileSize + " bytes)");
			} catch (HttpStatusException e) {
				throw e;
			} catch (IOException e) {
				logger.error("Failed to download " + UPDATE_PATH + filePath + " from " + UPDATE_SITE, e);
				return false;
			} finally {
				if (getm != null) getm.releaseConnection();
			}
			if (attempt < 3) Thread.sleep(60L * 1000);
		}
		return false;
	}

	/**
	 * Downloads every file of the update, showing the progress of each. The dialogs are made on
	 * the event dispatch thread.
	 */
	private void installUpdates(final Frame frame) {
		ProgressDialog progress = DialogUtil.onEventThread(new Callable<ProgressDialog>() { public ProgressDialog call() {
		ProgressDialog progress = new ProgressDialog(frame);
		progress.setTitle("Downloading software updates...");
		progress.getProgressBar().setToolTipText("Downloading software updates, please wait...");
		return progress;
		} });
		try {
			List<String> files = getUpdateFilesList();
			if (files == null) return;
			progress.display();
			String lastError = null;
			for (String filename : files) {
				progress.setTitle("Now downloading and installing " + filename);
				if (!downloadUpdate(filename, progress)) {
					lastError = "Failed to download and update file [" + filename + "]";
					logger.error(lastError);
					DialogUtil.showErrorDialog(frame, lastError, "File download failed");
				}
			}
			if (lastError == null) {
				DialogUtil.onEventThread(new Runnable() { public void run() { JOptionPane.showMessageDialog(frame,
					"All files were successfully downloaded and updated.\nPlease restart DalriVex now",
					"Update successfully completed", JOptionPane.INFORMATION_MESSAGE); } });
			}
		} catch (HttpStatusException e) {
			logger.error(e.getMessage());
			DialogUtil.showErrorDialog(frame, e.getMessage(), "Updates download failed");
		} catch (InterruptedException e) {
			logger.error("Updates download interrupted", e);
		} finally {
			progress.finished();
		}
	}

	/**
	 * Asks whether to install the available updates (or to view the release notes first) and, on
	 * Yes, downloads them in a background thread.
	 */
	public final void showUpdateDialog(final Frame frame) {
		Object[] options = { "Yes", "No", "View Release Notes" };
		int choice;
		while ((choice = JOptionPane.showOptionDialog(frame,
				"New software updates are available on our web site!\n"
					+ "Do you want to download and install these updates?",
				"Software updates are available!", JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0])) == 2) {
			try {
				SystemUtils.openInBrowser(getReleaseNotesUrl());
			} catch (Throwable ex) {
				logger.error("Attempt to launch default web browser failed", ex);
				JOptionPane.showMessageDialog(frame,
					"Attempt to launch default web browser failed.\nPlease open " + getReleaseNotesUrl()
						+ " in your web browser", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
		if (choice != 0) return;
		new Thread(new Runnable() {
			public void run() {
				installUpdates(frame);
			}
		}).start();
	}
}
