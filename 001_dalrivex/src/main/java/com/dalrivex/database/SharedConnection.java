/*
 * Shares one reference-counted JDBC connection among callers. The first acquire opens it with
 * autocommit off and read-uncommitted isolation. Each acquire adds one to the count and each close
 * subtracts one, and when the count reaches zero closeConnection commits, rolling back if the
 * commit fails, and then closes it. Callers must pair every acquire with exactly one close.
 * readFile is an unrelated helper that returns a text file's contents.
 */
package com.dalrivex.database;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public class SharedConnection {

	private int refCount = 0;
	private Connection connection = null;
	
	/**
	 * The argument is not kept; acquire obtains connections through DBConnector's static methods
	 * instead.
	 */
	public SharedConnection(DBConnector dbConnector) {
	}
	
	public final synchronized Connection acquire() throws SQLException {
		// Only the holder that finds the count at zero opens a connection; later holders receive
		// the same object.
		if(refCount==0) {
			connection = DBConnector.getConnection();
			try {
				connection.setAutoCommit(false);
				connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			} catch (SQLException e) {
				// If setup fails, the fresh connection is closed, any close error is attached as
				// suppressed, and the original error is rethrown unchecked. The count is not
				// incremented in that case.
				try {
					connection.close();
				} catch (SQLException ce) {
					e.addSuppressed(ce);
				}
				connection = null;
				throw sneakyThrow(e);
			}
		}
		
		refCount++;
		
		return connection;
	}
	
	public final synchronized void close() {
		// A close without a matching acquire is logged and ignored, so the count never goes below
		// zero.
		if(refCount<1) {
			DBConnector.logger.error("Attempt to close shared connection with counter=" + refCount + " ignored");
			return;
		}
		// For example, two acquires followed by two closes take the count 2, 1, 0, and the commit
		// happens only on the second close.
		refCount--;
		if(refCount==0) {
			closeConnection();
		}
	}
	
	public final synchronized void closeConnection() {
		try {
			if(connection!=null && !connection.isClosed()) {
				try {
					connection.commit();
				} catch (SQLException e) {
					// Derby refuses to close a connection while the failed transaction is active.
					connection.rollback();
					throw e;
				} finally {
					try {
						connection.close();
					} finally {
						// Runs even if close throws, so the next acquire always opens a fresh
						// connection. Calling closeConnection directly also zeroes the count,
						// whatever acquires are still outstanding.
						refCount = 0;
						connection = null;
					}
				}
			}
		} catch (SQLException e) {
			DBConnector.logger.error("Attempt to close DB connection in shared connection failed",e);
		}
	}
	
	public SharedConnection() {
	}
	
	public static String readFile(File file) {
	    StringBuilder contents = new StringBuilder();
	    
	    try {
	      BufferedReader input =  new BufferedReader(new FileReader(file));
	      try {
	        String line = null;
	        // Every line, including the last, is followed by the platform line separator. On an
	        // IOException the stack trace is printed and whatever was read so far is returned.
	        while (( line = input.readLine()) != null){
	          contents.append(line);
	          contents.append(System.getProperty("line.separator"));
	        }
	      }
	      finally {
	        input.close();
	      }
	    }
	    catch (IOException ex){
	      ex.printStackTrace();
	    }
	    
	    return contents.toString();
	  }

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
