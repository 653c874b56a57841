package com.dalrivex.database;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

import com.dalrivex.util.Util;

/**
 * A folder node of the folder tree: either the synthetic root over the file-system roots, or one
 * directory. Children are listed from disk on every call; only readable, non-hidden directories
 * are kept.
 */
public class TreeNodeItem extends DefaultMutableTreeNode implements FileFilter
{
	private static Logger log = null;
	// one shared root, built on first use by getDefaultRoot()
	private static TreeNodeItem rootNode = null;
	private String rootName = null;
	private File[] rootFiles = null;
	private File file = null;

	private TreeNodeItem(File f)
	{
		if(log==null) log = Logger.getLogger(TreeNodeItem.class);
		this.file = f;
	}

	private TreeNodeItem(String rootName, File[] files)
	{
		if(log==null) log = Logger.getLogger(TreeNodeItem.class);
		this.rootName = rootName;
		this.rootFiles = files;
	}

	public String toString()
	{
		return getName();
	}

	public final String getName()
	{
		if(rootName!=null) return rootName;
		String name = file.getName();
		// Empty names, such as drive roots, are shown by their path without a trailing separator.
		if(name!=null && !name.equals("") && !name.startsWith(" ")) return name;
		String path = file.getPath();
		if(Util.isMacOs() && path.equals("/")) return "Macintosh HD";
		if(path.length() > 1 && path.charAt(path.length() - 1) == File.separatorChar) return path.substring(0, path.length() - 1);
		return path;
	}

	public static TreeNodeItem getDefaultRoot()
	{
		if (rootNode == null)
		{
			File[] roots = File.listRoots();
			// On Mac the user's home folder is placed first, ahead of the file-system roots.
			if(Util.isMacOs())
			{
				File[] oldRoots = roots;
				roots = new File[oldRoots.length+1];
				roots[0] = new File(System.getProperty("user.home"));
				System.arraycopy(oldRoots, 0, roots, 1, oldRoots.length);
			}
			rootNode = new TreeNodeItem(Util.isWindows()?"My Computer":"PLACES", roots);
		}
		return rootNode;
	}

	/**
	 * The node the file list starts with: the root, which lists no files; the last folder is
	 * selected once the window is shown.
	 */
	public static TreeNodeItem getInitialNode()
	{
		return getDefaultRoot();
	}

	public boolean accept(File f)
	{
		return f.isDirectory() && !f.isHidden() && f.canRead();
	}

	public boolean isLeaf()
	{
		return getChildCount() == 0;
	}

	/**
	 * The root has no parent; top-level folders have the root. Other parents are new nodes.
	 */
	public TreeNode getParent()
	{
		if(this==getDefaultRoot()) return null;
		for(int i=0;i<rootNode.rootFiles.length;i++)
		{
			if(rootNode.rootFiles[i].getPath().equals(file.getPath())) return rootNode;
		}
		if(file.getParent()==null) return rootNode;
		return new TreeNodeItem(file.getParentFile());
	}

	public int getChildCount()
	{
		File[] files = listFiles();
		return files==null ? 0 : files.length;
	}

	public TreeNode getChildAt(int childIndex)
	{
		return new TreeNodeItem(listFiles()[childIndex]);
	}

	/**
	 * @return the folder path, or null for the root
	 */
	public final String getDirPath()
	{
		return file==null ? null : file.getPath();
	}

	public int getIndex(TreeNode node)
	{
		return getIndexOf((TreeNodeItem) node);
	}

	/**
	 * Matches children by path; -1 when not found or the folder cannot be listed.
	 */
	public final int getIndexOf(TreeNodeItem node)
	{
		File[] files = listFiles();
		if(files==null) return -1;
		for(int i=0;i<files.length;i++)
		{
			if(files[i].getPath().equals(node.getDirPath())) return i;
		}
		return -1;
	}

	private File[] listFiles()
	{
		if(file==null) return rootFiles;
		if(!file.exists()) return null;
		return file.listFiles(this);
	}

	public boolean getAllowsChildren()
	{
		return rootName!=null || file.isDirectory();
	}

	public Enumeration children()
	{
		List nodeList = getChildNodes();
		if(nodeList==null) return null;
		return new SiteEnumeration(this, nodeList);
	}

	public final List getChildNodes()
	{
		File[] files = listFiles();
		if(files==null) return null;
		List nodes = new ArrayList(files.length);
		for(int i=0;i<files.length;i++)
		{
			nodes.add(new TreeNodeItem(files[i]));
		}
		return nodes;
	}
}
