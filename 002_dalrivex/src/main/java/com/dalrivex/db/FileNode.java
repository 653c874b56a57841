/*
 * Presents directories as Swing tree nodes, reading the file system live whenever it is asked. One
 * static root node holds the list of starting folders: the file-system roots, with the user's home
 * prepended on Mac. Every other node wraps a single File and lists its readable, non-hidden
 * subdirectories, using itself as the filter. Child nodes are created new on each request and
 * never cached, so positions follow whatever order File.listFiles returns at that moment.
 */
package com.dalrivex.db;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

import com.dalrivex.icons.SystemUtils;

public class FileNode extends DefaultMutableTreeNode implements FileFilter
{
	
	private static Logger logger = null;
	/**
	 * Shared root that getFileSystemRoot() creates once. getParent() compares nodes against it by
	 * reference.
	 */
	private static FileNode rootNode = null;
	/**
	 * Non-null only on the root node; this field, not file, is what marks a node as the root.
	 */
	private String rootName = null;
	private File[] rootFiles = null;
	private File file = null;
	
	private FileNode(File f)
	{
		if(logger==null) logger = Logger.getLogger(FileNode.class);
		this.file = f;

	}
	
	private FileNode(String rootName, File[] files)
	{
		this.rootName = rootName;
		this.rootFiles = files;
		if(logger==null) logger = Logger.getLogger(FileNode.class);
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	public final String getName()
	{
		if(rootName!=null) return rootName;
		if(file==null)
		{
			logger.error("File object does not exist");
			return null;
		}

		String name = file.getName();
		// Roots such as "/" or "C:\" have an empty name, so their path is used instead.
		if(name!=null && !name.equals("") && !name.startsWith(" ")) return name;
		else
		{
			String path = file.getPath();
			if(path==null)
			{
				logger.error("File.getPath() returns null");
				return null;
			}
			
			if(SystemUtils.isMac() && path.equals("/"))
				return "Macintosh HD";
			
			StringBuffer result = new StringBuffer(path);
			// Drops a trailing separator, so "C:\" shows as "C:". A bare "/" is kept because its
			// length is 1.
			if (result.charAt(result.length() - 1) == File.separatorChar && path.length() > 1)
			{
				result.setLength(result.length() - 1);
			}
			return result.toString();
		}
	}
	
	
	public static FileNode getFileSystemRoot()
	{
		if (rootNode == null)
		{
		    File[] roots = File.listRoots();
		    
		    if(SystemUtils.isMac())
		    {
			    File[] oldRoots = File.listRoots();
			    // On Mac the array is one longer, with the home directory at index 0 followed by
			    // the listed roots.
			    roots = new File[oldRoots.length+1];
			    roots[0]	= new File(System.getProperty("user.home"));
				for(int i=0;i<oldRoots.length;i++)
				{
					roots[i+1] = oldRoots[i];
				}
		    }
		    // The root label is "My Computer" on Windows and "PLACES" elsewhere.
		    rootNode = new FileNode(SystemUtils.isWindows()?"My Computer":"PLACES", roots);
		}
		return rootNode;
	}

	public boolean accept(File file)
	{
		// Serves as the child filter, so only readable, visible directories appear as children.
		return( (file.isDirectory() && !file.isHidden() && file.canRead()) );
	}

	public boolean isLeaf()
	{

		if(rootName!=null)
		{
			// The root is a leaf only if it has no starting folders; its files are not checked.
			return( rootFiles.length==0 );
		}
		if(!file.exists()) return true;
		File[] files = file.listFiles(this);
		if(files==null) return true;
		if(files.length==0) return true;
		else return false;
	}

	public TreeNode getParent()
	{
		// Only the shared root returns null. A file-system root, whose getParent() is null,
		// reports the root node as its parent.
		if(this==rootNode) return null;
		else if(file.getParent()==null)
		{
			if(rootNode.file==null) return rootNode;
			else return null;
		}
		else
		{
			for(File f : rootNode.rootFiles)
			{
				// Starting folders, including the Mac home directory, belong directly under the
				// root however deep their real path is.
				if(f.getPath().equals(file.getPath())) return rootNode;
			}
			
			FileNode result = null;
			if(file.getParent().equals(rootNode.getDirPath())) result = rootNode;
			else result = new FileNode(new File(file.getParent()));
			return result;
		}
	}

	public int getChildCount()
	{
		if(rootName!=null) return rootFiles.length;
		if(!file.exists()) return 0;
		File[] files = file.listFiles(this);
		if(files==null) return 0;
		return files.length;
	}

	public TreeNode getChildAt(int childIndex)
	{
		return getChildNode(childIndex);
	}
	
	protected final FileNode getChildNode(int childIndex)
	{
		// Root children come straight from rootFiles and are not filtered by accept().
		if(rootName!=null) return new FileNode(rootFiles[childIndex]);
		File[] files = listFiles(this);
		if(files==null) return null;
		// The index is applied to a fresh listing, so it must come from a count taken against the
		// same directory contents.
		return new FileNode(files[childIndex]);
	}
	
	public final String getDirPath()
	{
		if(file==null) return null;
		else
		{
			return file.getPath();
		}
	}
	
	public int getIndex(TreeNode node)
	{
		return indexOfChild((FileNode) node);
	}
	
	protected final int indexOfChild(FileNode node)
	{
		if(rootName!=null)
		{
			for(int i=0;i<rootFiles.length;i++)
			{
				// Children are matched by path string, not by node identity, because nodes are
				// recreated on each call.
				if(rootFiles[i].getPath().equals(node.getDirPath())) return i;
			}
			return -1;
		}
		
		if(!file.exists()) return -1;
		File[] files = file.listFiles(this);
		if(files==null) return -1;
		
		for(int i=0;i<files.length;i++)
		{
			if(files[i].getPath().equals(node.getDirPath())) return i;
		}
		return -1;
	}
	
	private File[] listFiles(FileFilter filter)
	{
		if(file==null) return rootFiles;
		if(!file.exists()) return null;
		else return file.listFiles(filter);
	}

	public boolean getAllowsChildren()
	{
		if(rootName!=null) return true;
		return file.isDirectory();
	}

	public Enumeration children()
	{
		List nodeList = getChildNodes();
		if(nodeList==null) return null;
		return new ListEnumerator(this, nodeList);
	}
	
	public final List getChildNodes()
	{
		File[] files = listFiles(this);
		if(files==null) return null;
		List fileList = new ArrayList();
		for(int i=0;i<files.length;i++)
		{
			fileList.add(new FileNode(files[i]));
		}
		return fileList;
	}
}
