/*
 * Reads and writes name/value pairs in the properties table through the shared connection. Each
 * public method acquires DBConnector's SharedConnection and releases it in finally, so the final
 * commit happens when the outermost holder releases it. set() and setAll() write through
 * writeProperty, which updates an existing row or inserts a new one. SQL errors are logged and
 * never thrown to callers. All the methods are static synchronized, so calls on this class run one
 * at a time.
 */
package com.dalrivex.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * Methods for access Properties part of DB
 *
 */
public class DbProperties
{
	
	private static Logger logger = null;
	
	private static Logger getLogger()
	{
		if(logger==null) logger = Logger.getLogger(DbProperties.class);
		return logger;
	}
	
	/**
	 * 
	 * Write to the name/value pair in the 'properties' table of DB
	 * 
	 * @param hashtable hashmap with name/value pairs
	 * 
	 */

	public static synchronized void setAll(HashMap hashtable)
	{
		
		Connection connection = null;
		try
		{
			// A single acquire covers every pair. If nothing else holds the connection, all writes
			// are committed together when it is released.
			connection = DBConnector.getSharedConnection().acquire();
			for(Iterator i=hashtable.entrySet().iterator();i.hasNext();)
			{
				Map.Entry entry = (Map.Entry)i.next();
				// Keys and values are cast to String; any other type throws ClassCastException,
				// which is not caught here, but finally still releases the connection.
				writeProperty(connection, (String) entry.getKey(), (String) entry.getValue());
			}
			
		} catch (SQLException e)
		{
			getLogger().error("Failed to create DB connection for DB 'properties' table",e);
		}
		finally
		{
			// Release happens only if acquire() returned a connection, which keeps the shared
			// counter balanced.
			if(connection!=null)
				DBConnector.getSharedConnection().close();
		}

		
	}

	/**
	 * 
	 * Write to the name/value pair in the 'properties' table
	 *
	 */
	public static synchronized void set(String name, String value)
	{
		Connection connection = null;
		try
		{
			connection = DBConnector.getSharedConnection().acquire();
			writeProperty(connection, name, value);
			
		} catch (SQLException e)
		{
			getLogger().error("Failed to create DB connection for DB 'properties' table for name="+name+", value="+value,e);
		}
		finally
		{
			if(connection!=null)
				DBConnector.getSharedConnection().close();
		}
	}

	/**
	 * Gets the caller's connection and never closes it. It uses a count query to choose between
	 * INSERT and UPDATE. For example, name "A" with no row gives count 0 and an insert, and a
	 * second call updates that row.
	 */
	private static synchronized void writeProperty(Connection connection, String name, String value)
	{

		PreparedStatement ps = null;
		ResultSet resultSet = null;
		try
		{
			ps = connection.prepareStatement("SELECT COUNT(*) FROM properties WHERE name=?");
			ps.setString(1, name);
			resultSet = ps.executeQuery();
			// COUNT(*) always returns exactly one row, so next() is not checked.
			resultSet.next(); // move to first row
			int count = resultSet.getInt(1);
			resultSet.close();
			ps.close();

			if (count == 0)
			{
				ps = connection.prepareStatement("INSERT INTO properties (name, value) VALUES( ?, ?)");
				ps.setString(1, name);
				ps.setString(2, value);
			} else
			{
				ps = connection.prepareStatement("UPDATE properties SET VALUE=? WHERE name=?");
				ps.setString(1, value);
				ps.setString(2, name);
			}
			ps.execute();
			ps.close();
			
			if(getLogger().isDebugEnabled())
			{
				getLogger().debug("Set property: name="+name+", value="+value);
			}
		}
		catch(SQLException e)
		{
			getLogger().error("Failed to update DB 'properties' table for name="+name+", value="+value,e);
		}
		finally
		{
			// Under JDBC, closing an already closed result set or statement has no effect, so the
			// closes above and this call can both run.
			closeQuietly(resultSet, ps);
		}
	}

	private static void closeQuietly(ResultSet rs, PreparedStatement ps)
	{
		try { if(rs!=null) rs.close(); } catch(SQLException e) { getLogger().warn("Failed to close result set", e); }
		try { if(ps!=null) ps.close(); } catch(SQLException e) { getLogger().warn("Failed to close statement", e); }
	}
	
	/**
	 * 
	 * Read value for 'name' key from DB property table. Return null if there is no such name
	 *
	 */
	public static synchronized String get(String name)
	{
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String result = null;
		try
		{
			connection = DBConnector.getSharedConnection().acquire();
			ps = connection.prepareStatement("SELECT value FROM properties WHERE name=?");
			ps.setString(1, name);
			rs = ps.executeQuery();

			// No matching row leaves result at null, which is what get() returns for an unknown
			// name.
			if (rs.next())
			{
				result = rs.getString(1);
			} 
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			getLogger().error("Failed to get property '"+name+"' from the 'properties' table",e);
		}
		finally
		{
			closeQuietly(rs, ps);
			if(connection!=null)
				DBConnector.getSharedConnection().close();
			// any other failure is swallowed and the current result returned
			return result;
		}
	}

}
