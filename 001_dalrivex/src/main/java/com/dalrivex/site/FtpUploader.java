/*
 * Wraps an FTP client bound to one host, port and account for an upload site. login opens a fresh
 * connection and prepares it for binary passive transfers, upload streams one file with progress
 * reporting, and logout drops the connection. upload and logout hold the instance's lock.
 */
package com.dalrivex.site;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

import com.dalrivex.indexing.UploadItem;

class FtpUploader extends FTPClient {
	
	private Logger log = Logger.getLogger(FtpUploader.class);
	private String username = null;
	private String password = null;
	private String host = null;
	private int port = 0;
	private UploadSite site;
	
	FtpUploader(UploadSite site, String username, String password, String host, int port){
		super();
		this.site = site;
		this.username = username;
		this.password = password;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Any existing connection is closed first. The connect and default timeouts of 3000 ms apply
	 * to opening the socket, and setSoTimeout is called only after connecting, once the socket
	 * exists. A negative server reply or rejected credentials disconnect and return false.
	 */
	public boolean login() throws IOException {
		if(isConnected()){
			disconnect();
		}
		
		setConnectTimeout(3000);
		setDefaultTimeout(3000);
		
		connectWithRetry(5, 500);
		
		setSoTimeout(3000);
		
		if (!FTPReply.isPositiveCompletion(getReplyCode())) {			
			if(isConnected()){
				disconnect();
			}

			return false;
		}

		boolean ok = super.login(username, password);

		if(!ok){
			disconnect();
			return false;
		}

		setFileType(FTP.BINARY_FILE_TYPE);

		setTcpNoDelay(true);

		_socket_.setKeepAlive(true);

		// Enter Passive Mode
		enterLocalPassiveMode();

		// Reset to action readiness
		this.sendNoOp();

		return true;
	
	}
	
	// retries and timeout are not used: a single connection attempt is made
	private void connectWithRetry(int retries, long timeout) throws IOException {
		if (!isConnected()) {
			connect(host, port);
		}
		
		
	}
	
	public synchronized boolean logout(){
		if (isConnected()) {
			try {
				disconnect();
			} catch (IOException f) {
				log.error("FTP logout from " + site.alias + " failed", f);
			}
		}
		
		return true;
	}
	
	/**
	 * Reconnects if needed but does not log in again. The file is stored under its bare name in
	 * the current remote directory, and a false from storeFile returns without calling finished.
	 * An UploadException2 raised during the transfer logs the site out and is rethrown; the stream
	 * is closed in every case.
	 */
	public synchronized boolean upload(UploadProgressListener progressListener, UploadItem file) throws IOException {
		
			if (!isConnected()) {
				connect(host, port);
			}
			
			InputStream input = new ProgressInputStream(site, file.getFile(), progressListener);
			
			progressListener.setTotalBytes(file.getFile().length());
			
			try {
				if (log.isTraceEnabled()) {
					log.trace("FTP: Starting uploading file " + file.getFile().getName());
				}
				if (!storeFile(file.getFile().getName(), input)) {
					return false;
				}
				progressListener.finished();
				if (log.isTraceEnabled()) {
					log.trace("FTP: file " + file.getFile().getName() + " uploaded with no I/O exceptions");
				}
			} catch (UploadException2 e) {
				site.logout();
				throw e;
			} finally {
				input.close();
			}

		return true;
	}
}
