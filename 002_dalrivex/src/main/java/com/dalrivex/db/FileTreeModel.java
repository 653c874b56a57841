/*
 * Adapts FileNode to Swing's TreeModel so a JTree can browse directories. Every query casts the
 * node to FileNode and delegates to it, and the root is the shared node from
 * FileNode.getFileSystemRoot(). The model never fires events and ignores listeners and edits.
 */
package com.dalrivex.db;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class FileTreeModel implements TreeModel
{

	private static Logger logger = null;
	
	public FileTreeModel()
	{
		if(logger==null) logger = Logger.getLogger(FileTreeModel.class);
	}
	
	public Object getRoot()
	{
		return FileNode.getFileSystemRoot();
	}

	public boolean isLeaf(Object node)
	{
		// Returns false for every node, so each one shows an expand handle; an empty folder only
		// reveals that it has no children when it is opened.
		return false;
	}
	
	public int getChildCount(Object parent)
	{
		return ((FileNode)parent).getChildCount();
	}

	public Object getChild(Object parent, int index)
	{
		return ((FileNode)parent).getChildNode(index);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((FileNode)parent).indexOfChild((FileNode) child);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}
	
    public void addTreeModelListener(TreeModelListener l) {}
    public void removeTreeModelListener(TreeModelListener l) {}


}
