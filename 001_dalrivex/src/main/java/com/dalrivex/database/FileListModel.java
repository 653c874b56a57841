package com.dalrivex.database;

import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

import com.dalrivex.indexing.ImageFile;

// ***************************************************************************
// The FileListModel class extends DefaultListModel and holds
// the images of a folder 

@SuppressWarnings("serial")
public class FileListModel extends DefaultListModel
{
   private TreeNodeItem folder = null;

   private static Logger log = null;

// ---------------------------------------------------------------------------

   public FileListModel ( )
   {
      super( );

      if ( log == null )
      {
    	  log = Logger.getLogger( FileListModel.class );
      }
   }

// ---------------------------------------------------------------------------

   public FileListModel ( TreeNodeItem p_folder )
   {
      this( );

    // Filled with the images found in the folder of the given tree node

      folder = p_folder;

      // folder is stored before this check, so getFolder() returns it even when the model stays
      // empty.
      if ( folder == null || folder.getDirPath( ) == null ) return;

      List list;

      if ( ( list = ImageFile.scanFolder ( new File ( folder.getDirPath( ) ), null, false, null ) ) == null ) return;

      // One element per listed file, in listing order, holding whatever ImageFile.fromFile returns.
      for ( int ii = 0; ii < list.size( ); ii++ )
      {
         addElement ( ImageFile.fromFile ( (File )list.get( ii ) ) );
      }
   }

// ---------------------------------------------------------------------------

   public FileListModel ( List list )
   {
      this( );

      if ( list == null ) return;

      for ( int ii = 0; ii < list.size( ); ii++ )
      {
         // Elements are added as given, with no type check.
         addElement ( list.get( ii ) );
      }
   }

// ---------------------------------------------------------------------------

   public FileListModel ( ImageFile image )
   {
      this( );

      if ( image != null )
      {
         addElement ( image );
      }
   }

// ---------------------------------------------------------------------------
// The folder whose images this model holds

   public final TreeNodeItem getFolder( )
   {
      return folder;
   }

// ---------------------------------------------------------------------------
// Notifies the listeners that the elements in the given range have changed

   public final void notifyChanged (int index0, int index1)
   {
      // The range is inclusive at both ends and may be given in either order, as in
      // AbstractListModel.
      super.fireContentsChanged( this, index0, index1 );
   }
}
