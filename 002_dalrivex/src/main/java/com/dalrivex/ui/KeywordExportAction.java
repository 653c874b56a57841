/*
 * Writes keywords supplied by a subclass to a comma-separated file the user picks in a save
 * dialog. actionPerformed calls beginExport, then keywordCount and nextKeyword to pull each
 * keyword in turn, and calls endExport afterwards even when writing fails. The chosen folder is
 * stored in DbProperties, so the next dialog opens there.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;
import com.dalrivex.exif.ImageFile;

public abstract class KeywordExportAction implements ActionListener {

    /**
     * Created on first use and then kept, so the dialog keeps its folder and filter between
     * exports.
     */
    private JFileChooser fileChooser=null;
    private static Logger log=null;

    public abstract Window     getOwner();

    /**
     * The logger is static, but it is set here on the first construction rather than when the
     * class loads.
     */
    public KeywordExportAction() {
	if( log==null )
	    log=Logger.getLogger(KeywordExportAction.class);
    }

    private JFileChooser createFileChooser() {
	if( fileChooser==null ) {
	    String dir=DbProperties.get( "Keywords.FileExport.folder" );
	    if( dir==null )
		fileChooser=new JFileChooser();
	    else
		fileChooser=new JFileChooser(dir);
	    fileChooser.setFileFilter( new KeywordFileFilter( this ) );
	}
	return fileChooser;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
	if( createFileChooser().showSaveDialog( getOwner() )==JFileChooser.APPROVE_OPTION ) {
	    File f=createFileChooser().getSelectedFile();

	    String s=f.getPath();
	    // The check is case-sensitive: "keys" becomes "keys.csv", and "keys.TXT" becomes
	    // "keys.TXT.csv".
	    if( !s.endsWith(".txt") && !s.endsWith(".csv") )
		f=new File(s+".csv");
	    // The folder is saved before any writing, so it is kept even if the export then fails.
	    DbProperties.set( "Keywords.FileExport.folder", ImageFile.directoryOf(f) );

	    String lastKeyword=null;

	    try {
		beginExport();
		// Java's UTF-16 encoder writes a byte order mark first and then the characters in
		// big-endian order.
		try( OutputStreamWriter out= new OutputStreamWriter(new FileOutputStream(f), "UTF-16") ) {
		    for( int i=0; i<keywordCount(); i++ ) {
			out.write( lastKeyword=nextKeyword() );
			// keywordCount is read on every pass, so it must not change during the export; the
			// keywords a, b and c give "a,b,c" with no trailing comma.
			if( i!=keywordCount()-1 )
			    out.write(",");
		    }
		    out.flush();
		    out.close();
		}
	    } catch(FileNotFoundException f1) {
		String msg="Can not find file ["+f.getPath()+"]";
		log.error(msg, f1);
		DialogUtil.showError(getOwner(), msg+"\n"+f1.getMessage());
	    } catch(IOException f2) {
		String msg="Error writing data to file "+f.getPath();
		// lastKeyword holds the keyword most recently passed to write, which may not have reached
		// the file.
		if( lastKeyword!=null )
		    msg+=" , the last keyword written was \""+lastKeyword+"\"";
		log.error(msg, f2);
		DialogUtil.showError( getOwner(), msg+"\n"+f2.getMessage() );
	    } finally {
		endExport();
	    }

	}
    }

    public abstract int     keywordCount();
    public abstract String  nextKeyword();
    public abstract void    beginExport();
    public abstract void    endExport();

}
