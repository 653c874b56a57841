/*
 * Upload window that starts uploading as soon as it is shown. Showing it clicks the Upload button,
 * whose listener ends in startUpload. startUpload runs an UploadTask on a new thread named
 * "Upload-Thread", with this frame as its listener.
 */
package com.dalrivex.ui;

import org.apache.log4j.Logger;

import com.dalrivex.net.UploadListener;

public class AutoStartUploadFrame extends ImageUploadFrame implements UploadListener {
	private Thread uploadThread = null;
	static Logger logger = null;
	AutoStartUploadFrame(MainWindow aMainWindow) {
		super(aMainWindow);
		if (logger == null) {
			logger = Logger.getLogger(AutoStartUploadFrame.class);
		}
		initialize();
	}
	@Override
	protected final void startUpload() {
		uploadThread = new Thread(new UploadTask(this));
		uploadThread.setName("Upload-Thread");
		uploadThread.start();
	}
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			// start upload immediately for automatic uploading
			this.getUploadButton().doClick();
		}
	}
}
