/*
 * Lets a Swing tree show TreeNodeItem nodes: the root comes from TreeNodeItem.getDefaultRoot, and
 * each child query casts its node argument to TreeNodeItem and forwards the call to it, so any
 * other node type throws ClassCastException.
 */
package com.dalrivex.database;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

// ***************************************************************************
// The FolderTreeModel implements the TreeModel interface over TreeNodeItem nodes

public class FolderTreeModel implements TreeModel
{ 	
   private static Logger log = null;

   public FolderTreeModel ( )
   {
      if ( log == null )
	  {
	     log = Logger.getLogger( FolderTreeModel.class );
	  }
   }

// The following methods are required by the TreeModel interface	
	
	@Override public Object  getRoot          ( )                                        { return TreeNodeItem.getDefaultRoot( ); }
	/**
	 * Every node reports itself as a non-leaf, so the tree draws each one as expandable whatever
	 * its child count.
	 */
	@Override public boolean isLeaf           (Object node)                              { return false; }
	@Override public int     getChildCount    (Object parent)                            { return ((TreeNodeItem)parent).getChildCount( ); }
	@Override public Object  getChild         (Object parent, int index)                 { return ((TreeNodeItem)parent).getChildAt( index ); }
	@Override public int     getIndexOfChild  (Object parent, Object child)              { return ((TreeNodeItem)parent).getIndexOf( (TreeNodeItem)child ); }
	
	/**
	 * Edits and listeners are both dropped, so a tree using this model gets no change events and
	 * must be reloaded to see new nodes.
	 */
	@Override public void    valueForPathChanged (TreePath path, Object newValue )       { }
	@Override public void    addTreeModelListener(TreeModelListener l)                   { }
	@Override public void removeTreeModelListener(TreeModelListener l)                   { }	
}
