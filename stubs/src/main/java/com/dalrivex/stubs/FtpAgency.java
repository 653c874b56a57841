/*
 * Runs an Apache FtpServer on port 21 of the given address and serves as its own UserManager. The
 * store checks each login, each user's home is its store folder with write access, and an Ftplet
 * records each finished upload as pending. Listing, saving and deleting accounts are not
 * supported.
 */
package com.dalrivex.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An agency's FTP upload server (Apache FtpServer) on port 21 of its own loopback address: the
 * agency's accounts log in, each into its folder of the store, and each file stored there gets its
 * record (pending) in the store.
 */
final class FtpAgency implements UserManager {
	private final AgencyStore store;
	private final FtpServer server;

	FtpAgency(AgencyStore store, InetAddress address) throws FtpException {
		this.store = store;
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(address.getHostAddress());
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		factory.setUserManager(this);
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("store", new DefaultFtplet() {
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
				FtpAgency.this.store.record(session.getUser().getName(), request.getArgument(), "pending", null);
				return FtpletResult.DEFAULT;
			}
		});
		factory.setFtplets(ftplets);
		server = factory.createServer();
		server.start();
	}

	void stop() {
		server.stop();
	}

	public User authenticate(Authentication auth) throws AuthenticationFailedException {
		try {
			if (auth instanceof UsernamePasswordAuthentication) {
				UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
				if (store.login(up.getUsername(), up.getPassword())) return getUserByName(up.getUsername());
			}
		} catch (IOException e) {
			throw new AuthenticationFailedException("Accounts unreadable", e);
		}
		throw new AuthenticationFailedException("Authentication failed");
	}

	public User getUserByName(String name) {
		BaseUser user = new BaseUser();
		user.setName(name);
		user.setHomeDirectory(store.folder(name).getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		authorities.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(authorities);
		return user;
	}

	public String[] getAllUserNames() {
		return new String[0];
	}

	public void delete(String name) throws FtpException {
		throw new FtpException("Read only");
	}

	public void save(User user) throws FtpException {
		throw new FtpException("Read only");
	}

	public boolean doesExist(String name) {
		return false;
	}

	public String getAdminName() {
		return "admin";
	}

	public boolean isAdmin(String name) {
		return false;
	}
}
