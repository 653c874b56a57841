/*
 * Keeps one process-wide set of JDBC connection settings and hands out connections built from
 * them. init() must run first: it stores the URL and credentials in the single instance and loads
 * the driver class. After that, getConnection() opens a new DriverManager connection on every
 * call, and getSharedConnection() lazily creates the one SharedConnection that the DB classes
 * acquire and release. All entry points are static synchronized, so they lock the class object.
 */
package com.dalrivex.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DBConnector
{
	private static DBConnector instance = null;
	
	private String url  = null;
	private String user = null;
	private String password  = null;
	
	private SharedConnection sharedConnection = null;
	
	/**
	 * Created by the first constructor call; before init() succeeds, errors go to System.err
	 * instead.
	 */
	static Logger logger = null;
	
	public static synchronized Connection getConnection() throws SQLException
	{
		if(instance==null)
		{
			String errorMessage = "Attempt to get DB connection with no initialization. Call init() first!";
			if(logger!=null) logger.error(errorMessage);
			else System.err.println(errorMessage);
			
			// Callers get null rather than an exception when init() has not run yet.
			return null;
		}
		
		return DriverManager.getConnection(instance.url, instance.user, instance.password);
	}
	
	public static synchronized void shutdown()
	{
		try
		{
			// Opens a connection to the same URL with ";shutdown=true" appended; the SQLException
			// that comes back is only logged at info level.
			DriverManager.getConnection(instance.url+";shutdown=true");
		} 
		
		catch (SQLException e)
		{
			logger.info(e);
		}
		
	}
	
	public static synchronized void init(String driverClassName, String dbURL, String username, String password) throws Exception
	{
	
		// A second init() keeps the first settings and only reports the error; the new arguments
		// are discarded.
		if(instance==null)
		{
			instance = new DBConnector(driverClassName, dbURL, username, password);
		}
		else
		{
			String errorMessage = "Do not call init() again: DBConnector is already initialized!";
			if(logger!=null) logger.error(errorMessage);
			else System.err.println(errorMessage);
		}
		

	}
	
	private DBConnector(String driverClassName, String dbURL, String username, String password) throws Exception
	{
		if(logger==null)
			logger = Logger.getLogger(DBConnector.class);
		this.url = dbURL;
		this.user = username;
		this.password = password;
		
		// Loads and registers the JDBC driver
		Class.forName(driverClassName).newInstance();
	}

	public static synchronized SharedConnection getSharedConnection()
	{
		if(instance.sharedConnection==null)
		{
			instance.sharedConnection = new SharedConnection(instance); 
		}
		return instance.sharedConnection;
	}

}
