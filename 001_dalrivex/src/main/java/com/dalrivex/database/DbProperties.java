package com.dalrivex.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

// ***************************************************************************
// This class is used for loading & persisting
// Name-Value pairs of the DB properties table 

@SuppressWarnings("serial")
public class DbProperties extends Properties 
{
   private static Logger log = null;
   
// A Result Set for a query to the DB properties table
// The SELECT query is executed when the Properties instance is loaded and remains open
   
   private ResultSet     resultSet  = null; 
   /**
    * Auto-commit is switched off, so rows inserted or updated by set() reach the table only when
    * save() commits.
    */
   private Connection    connection = null;
   
   /**
    * Created lazily by getInstance(). That method is called only from synchronized static methods,
    * so only one instance is built.
    */
   private static DbProperties instance = null;
   
// Private Constructor make the class Singleton
   
   private DbProperties ( )
   {
      if ( log == null )
      {
    	  log = Logger.getLogger( DbProperties.class );
      }  
   }

// Get DbProperties Singleton instance   
   
   private static DbProperties getInstance ( )
   {
      if ( instance == null )
      {
         instance = new DbProperties ( );
         instance.open ( );
      }
      
      return instance;
   }
   
// Read Name-Value pairs from the DB table   
   
   private void open ( )
   {
      PreparedStatement statement = null;
      String selectQuery = "SELECT name,value FROM properties";                                                      
      
      try 
      {
         connection = com.dalrivex.database.DBConnector.getConnection( );
         connection.setAutoCommit( false );
         
         // A scrollable, updatable result set is needed. set() and lookupProperty() rewind it with
         // beforeFirst() and write through moveToInsertRow() and updateRow().
         statement = connection.prepareStatement (  selectQuery, ResultSet.TYPE_SCROLL_SENSITIVE, 
                                                                 ResultSet.CONCUR_UPDATABLE );

         resultSet = statement.executeQuery( );
      } 
      catch ( SQLException ex ) 
      {
         log.error( "Failed to SELECT data from DB 'properties' table", ex );
         resultSet = null;
         if ( connection != null )
         {
            try { connection.close( ); } catch ( SQLException e ) { }
            connection = null;
         }
      }                                                                          
   }

// Save DbProperties Singleton instance ( Close Connection )
  
   public static synchronized void save ( )
   {
      DbProperties props = getInstance( );
      
      if ( props.connection != null )
      {
         try 
         {
            props.connection.commit( );
            // The connection is nulled after closing, so the next set() or get() reopens it and
            // re-runs the SELECT.
            props.connection.close( );
            props.connection = null;
         } 
         catch ( SQLException ex ) 
         {
            log.error( "Can not commit & close JDBC connection", ex );
         }  
      }
   }

// Set Name-Value pair of the DB table  

   public static synchronized void set ( final String p_propKey, final String p_propValue )
   {
      final DbProperties _own = getInstance( );
      
      if ( p_propValue == null )
      {
       	log.error( "Null values are not allowed in the DB properties table: property [" 
       			   + p_propKey + "] can not be set to 'null'" );
       	
       	return;
      }

      // crtValue comes from the memory cache or, failing that, from the table, as in get().
      final String crtValue = _own.lookupProperty( p_propKey ); 

      if ( crtValue != null && crtValue.equals( p_propValue ) ) // Same property value: nothing is changed
      {
         return;
      }
      else
      {
    	 // The cache changes before the table does. If the update below fails, the cache keeps the
    	 // new value while the table keeps the old one.
    	 _own.setProperty( p_propKey, p_propValue );
      }

      try
      {
         if ( _own.connection == null )  _own.open( ); // Open the connection (reread the properties)

         if ( crtValue == null ) // Add a row with a new Name-Value pair
         {
            _own.resultSet.moveToInsertRow( );
            _own.resultSet.updateString ( "name",  p_propKey   );
            _own.resultSet.updateString ( "value", p_propValue );
            _own.resultSet.insertRow( );
            _own.resultSet.moveToCurrentRow( );
         }
         else // Change Value for the current Name
         {
            // Scans from the top and changes only the first row whose name matches. If no row
            // matches, the table is left unchanged.
            _own.resultSet.beforeFirst( );

            while ( _own.resultSet.next( ) )
            {
               String name = _own.resultSet.getString ( "name"  );

               if ( name.equals( p_propKey ) )
               {
                  _own.resultSet.updateString ( "value", p_propValue );
                  _own.resultSet.updateRow( );
                  break;
               }
            }
         }
      }
      catch( SQLException ex )
      {
         log.error( "Failed to update ResultSet for DB properties table", ex );
      }
   }
   
// Retrieves Name-Value pairs from the Memory Cache or from the DB table   

   private final String lookupProperty ( final String p_propKey )
   {   
      // Cache hits never touch the DB.
      final String _value = this.getProperty( p_propKey );
      
      if ( _value != null ) // The Name-Value pair is found in the Memory Cache
      {
         return _value;
      }
      
      String name, value;

      try
      {
         if ( connection == null )  open( ); // Open the connection (reread the properties)

         resultSet.beforeFirst( );
         
         // Every row read on the way to the match is cached. A missing key scans the whole table,
         // caches all of it, then returns null.
         while ( resultSet.next( ) )
         {
            name  = resultSet.getString ( "name"  );
            value = resultSet.getString ( "value" );

            this.setProperty ( name, value ); // Update the memory cache with Name-Value pairs from the DB table

            if ( name.equals( p_propKey ) )
            {
               return value; 
            }
         }
      }
      catch( SQLException ex )
      {
    	 log.error( "Failed to get value for property [" + p_propKey + "] from DB properties table", ex );
      }

      return null;
   }

// Get a Name-Value pair from the cache or from the DB table
   
   public static synchronized String get ( final String p_propKey )
   {
      return getInstance( ).lookupProperty( p_propKey );
   }
}
