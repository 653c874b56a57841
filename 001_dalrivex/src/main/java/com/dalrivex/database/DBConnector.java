/*
 * Keeps one process-wide set of JDBC connection settings and hands out connections built from
 * them. init must run first: it loads the driver class and stores the URL and credentials once,
 * and any later call is only logged. getConnection opens a new connection on every call, while
 * getSharedConnection lazily creates a single SharedConnection and returns that same object from
 * then on. shutdown connects to the stored URL with ";shutdown=true" appended. Every public method
 * is synchronized on the class, so init, connection requests and shutdown never interleave.
 */
package com.dalrivex.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DBConnector {
	
	private static DBConnector instance = null;
	private String url = null;
	private String username = null;
	private String password = null;
	private SharedConnection sharedConnection = null;
	
	static Logger logger = null;
	
	private DBConnector(String className, String url, String username, String password) {
		// The logger is created on the first construction, so init and getConnection fall back to
		// System.err if they must report something before that.
		if(logger == null) logger = Logger.getLogger(DBConnector.class);
		this.url = url;
		this.username = username;
		this.password = password;
		
		try {
			// Instantiating the driver class lets it register itself with DriverManager. Any
			// failure, such as an unknown class name, is rethrown unchecked from the constructor,
			// so init then leaves instance null.
			Class.forName(className).newInstance();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns null rather than throwing when init has not run. Otherwise each call opens a
	 * separate connection that the caller owns and must close, and any SQLException is rethrown
	 * unchecked.
	 */
	public synchronized static Connection getConnection() {
		if(instance == null) {
			String message = "Attempt to get DB connection with no initialization. Call init() first!";
			if(logger != null) logger.error(message); else System.err.println(message);
			return null;
		}
		
		try {
			return DriverManager.getConnection(instance.url, instance.username, instance.password);
		} catch (SQLException e) {
			throw sneakyThrow(e);
		}
	}
	
	public synchronized static void shutdown() {
				try {
					// Derby reports a shutdown request by throwing an SQLException even when it
					// succeeds, which is why the exception is logged at info level rather than
					// treated as an error.
					DriverManager.getConnection(instance.url + ";shutdown=true");
				} catch (SQLException e) {
					logger.info(e);
				}
	}
	
	/**
	 * Only the first call takes effect. A repeated call with different settings is logged and
	 * ignored, and the first settings stay in force.
	 */
	public synchronized static void init(String className, String url, String username, String password) {
		if(instance == null) {
			instance = new DBConnector(className, url, username, password);
		} else {
			String message = "Do not call init() again: DBConnector is already initialized!";
			if(logger != null) logger.error(message); else System.err.println(message);
		}
	}
	
	public synchronized static SharedConnection getSharedConnection() {
		// Created on the first request and reused afterwards, so every caller shares one reference
		// counter and one underlying connection.
		if(instance.sharedConnection == null) {
			instance.sharedConnection = new SharedConnection(instance);
		}
		return instance.sharedConnection;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
