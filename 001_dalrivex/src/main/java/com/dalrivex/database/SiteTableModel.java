/*
 * Backs a two-column Swing table of upload destinations: the constructor reads the sites from
 * SiteRegistry.listSitesForUpload once and wraps each alias in an UploadSite marked selected.
 * Column 0 shows and edits that selection as a checkbox and column 1 shows the site name
 * read-only. Edits go straight into the UploadSite rows through setValueAt; rows are never
 * reloaded after construction and no change events are fired.
 */
package com.dalrivex.database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UploadSite2;

// ***************************************************************************
// SiteTableModel used for display of the selected destinations 
// for image uploading

public class SiteTableModel implements TableModel                     
{
   /**
    * Stays null when the registry returns null or no sites or the query fails; getRowCount treats
    * null as zero rows.
    */
   private List rows = null;
   
   /**
    * Column 0 has a blank header above the checkboxes.
    */
   private static final String[] COLUMN_NAMES = { " ", "Upload This Folder To:" };
   
   private static Logger log = null;
   
   public SiteTableModel ( )
   {
	  if ( log == null )
	  {
	     log = Logger.getLogger( SiteTableModel.class );
	  }
	  
      try
      {
         List list;

    	 if ( ( list = SiteRegistry.listSitesForUpload( ) ) == null ) return;

    	 for ( int ii = 0; ii < list.size( ); ii++ )
	     {
    	    // Created lazily on the first site, so an empty list leaves rows null.
    	    if ( rows == null ) rows = new ArrayList( 10 );
    	    
	        // Every site starts checked; the cast expects the registry list to hold UploadSite2
	        // objects, and only the alias is kept.
	        rows.add( new UploadSite( SiteTableModel.this, true, ( ( UploadSite2 )list.get( ii ) ).getAlias( ) ) );
	     }
      }
      catch ( SQLException ex )
      {
         // The failure is only logged; the model keeps the rows built before it, possibly none.
         log.error( "Failed to get/update data from the DB table 'upload_sites'", ex );
      }
   }

// The following methods are required by the interface javax.swing.table.TableModel 

   public int      getRowCount   ( ) { return rows != null ? rows.size( ) : 0;      }
   public int      getColumnCount( ) { return COLUMN_NAMES.length;                  }
   
   public String getColumnName ( int columnIndex )
   {
      if ( columnIndex < 0 || columnIndex >= getColumnCount( ) )
      {
         log.error( "Column index [" + columnIndex + "] is out of the range [0," + getColumnCount( ) + "]" );
         return null;
      }
      else
      {
    	  return COLUMN_NAMES[ columnIndex ]; 
      }
   }

   public Class    getColumnClass( int columnIndex )
   {
      switch ( columnIndex )
      {
         // Declaring Boolean for column 0 lets JTable render and edit that column as a checkbox.
         case 0 : return Boolean.class;
         case 1 : return String.class;
         
         default: log.error( "Attempt to access unspecified column [" + columnIndex + "]" );
                  return null;					                                       
      }
   }
   
// ------------------------------------------------------

   public boolean  isCellEditable( int rowIndex, int columnIndex )
   {
      switch ( columnIndex )
      {
         case 0 :  return true;    // this is a boolean column = checkbox !
         case 1 :  return false;
         
         default :  log.error( "Attempt to access unspecified column [" + columnIndex + "]" );
                    return false;				
      }
   }

// ------------------------------------------------------

   public Object   getValueAt ( int rowIndex, int columnIndex )
   {
      UploadSite site = ( UploadSite )rows.get( rowIndex );

      switch ( columnIndex ) 
      {
         case 0  : return new Boolean( site.getSelectForUpload( ) );
         case 1  : return site.getSiteName( );        
         default : log.error( "No data for requested column index [" + columnIndex + "]" );
                   return null;					                 
      }
   }

// ------------------------------------------------------

   public void setValueAt ( Object value, int row, int column )
   {
      try
      {
         // A bad row index, or a value for column 0 that is not a Boolean, throws inside this try
         // and is only logged, leaving the row unchanged.
         UploadSite site = ( UploadSite )rows.get( row ); // Data Model row == UploadSite

         if ( log.isTraceEnabled( ) )  
         {
        	 log.trace( "setValueAt(" + value + ", " + row + ", " + column + "); Row[ " + site + "]" );
         }

         switch ( column ) 
         {
            case 0 :  boolean fSelect = ((Boolean)value).booleanValue( );
            
                      if ( log.isTraceEnabled( ) )  
                      {	 
                    	 log.trace( "rowIndex=" + row + ", selected=" + fSelect );
                      }

                      site.setSelectForUpload( fSelect );       // Selection status assigned to the UploadSite
                      break;
           
            case 1 :  break; // Site names are not editable
            
            default:  log.error( "Can not update Data Model for requested column index [" + column + "]" );
                      break;
         }
      }
      catch ( Exception e )
      {
         log.error( "Failed to setValueAt( " + row + ", " + column + ")", e );
      }
   }

// ------------------------------------------------------

   public void addTableModelListener    (TableModelListener l) { }
   /**
    * Neither listener method keeps the listener, so no view is told when the UploadSite rows
    * change.
    */
   public void removeTableModelListener (TableModelListener l) { }

}
