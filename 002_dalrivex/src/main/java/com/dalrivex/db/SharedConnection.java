package com.dalrivex.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

import com.dalrivex.icons.SystemUtils;

/**
 * Reference-counted connection. The first acquire() opens it, and the close() matching the last
 * acquire commits and closes it. Nested acquire/close pairs therefore share one transaction.
 */
public class SharedConnection
{
	private int counter = 0;
	private Connection con = null;
	
	public SharedConnection(DBConnector connector)
	{
	}

	public final synchronized Connection acquire() throws SQLException
	{
		if(counter==0) 
		{
			con = DBConnector.getConnection();
			// With auto-commit off, nothing is committed until releaseConnection, when the count
			// reaches zero.
			try
			{
				con.setAutoCommit(false);
			    con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			}
			catch (SQLException e)
			{
				con.close();
				con = null;
				throw e;
			}
		}
		counter++;
		return con;
	}
	
	public final synchronized void close()
	{
		// An unbalanced close is logged and ignored, so the counter never goes below zero.
		if(counter<=0)
		{
			DBConnector.logger.error("Attempt to close shared connection with counter="+counter+" ignored");
			return;
		}
		
		counter--;
		if(counter==0) 
		{
			releaseConnection();
		}
	}
	
	private synchronized void releaseConnection()
	{
		try
		{
			if(con!=null && !con.isClosed())
			{
				try
				{
					con.commit();
				}
				catch (SQLException e)
				{
					// Derby refuses to close a connection while the failed transaction is active.
					con.rollback();
					throw e;
				}
				finally
				{
					try
					{
						con.close();
					}
					finally
					{
						counter = 0;
						con = null;
					}
				}
			}
		} 
		catch (SQLException e)
		{
			DBConnector.logger.error("Attempt to close DB connection in shared connection failed",e);
		}
	}
	
	public SharedConnection()
	{
	}

public static String getDbPath()
{
	return SystemUtils.getAppDataDir()+"db";
}

/**
 *  Compare new and old version strings and determine if new version is newer than old
 *  Example: is "2.0.321" newer than "1.5.3"
 *  @return true if newVersion is newer than oldVersion or false if newVersion is equal to or older than oldVersion
 *  
 */
public static boolean isNewerVersion(String oldVersion, String newVersion)
{
	// Only three numeric parts are compared, and missing parts count as 0. For example, "2.0" vs
	// "2.0.0" is not newer, and "2.0.321" vs "1.5.3" is newer because 2 > 1.
	int[] newVersionParts = new int[] {0,0,0};
	int index = 0;
	for(StringTokenizer s = new StringTokenizer(newVersion,".");s.hasMoreTokens() && index<3;)
	{
		newVersionParts[index++] = Integer.parseInt(s.nextToken());
	}
	int[] oldVersionParts = new int[] {0,0,0};
	index = 0;
	for(StringTokenizer s = new StringTokenizer(oldVersion,".");s.hasMoreTokens() && index<3;)
	{
		oldVersionParts[index++] = Integer.parseInt(s.nextToken());
	}
	if(newVersionParts[0]>oldVersionParts[0])return true;
	if(newVersionParts[0]==oldVersionParts[0])
	{
		if(newVersionParts[1]>oldVersionParts[1])return true;
		if(newVersionParts[1]==oldVersionParts[1])
		{
			if(newVersionParts[2]>oldVersionParts[2])return true;
		}
	}
	return false;
}

}
