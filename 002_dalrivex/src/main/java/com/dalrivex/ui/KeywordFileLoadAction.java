/*
 * Lets the user pick one file and passes each keyword that ImageFile reads from it to addKeyword.
 * The subclass owns the chooser; prepareChooser runs after multi-selection is turned off and
 * before the dialog opens, so it can set filters or folders.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.exif.ImageFile;

public abstract class KeywordFileLoadAction implements ActionListener  {

    private static Logger log=null;

    public KeywordFileLoadAction() {
	if( log==null )
	    log=Logger.getLogger(ManageMetadataFrame.class);
    }

    public abstract JFileChooser	getFileChooser();
    public abstract void		prepareChooser();
    public abstract Window		getOwner();
    public abstract void		addKeyword( String s );

    @Override
    public void actionPerformed( ActionEvent event ) {
	getFileChooser().setMultiSelectionEnabled(false);
	prepareChooser();
	if( getFileChooser().showOpenDialog(getOwner())==JFileChooser.APPROVE_OPTION ) {
	    File f=getFileChooser().getSelectedFile();
	    if( f==null )
		return;
	    ImageFile in=ImageFile.forFile( f );
	    java.util.List keys=null;
	    try {
		keys=in.getKeywordList();
		// Keywords are added one at a time, so any added before a failure stay added.
		for( int i=0 ; i<keys.size(); i++ )
		    addKeyword((String)keys.get(i));
	    } catch(Exception x) {
		// Any exception from reading or adding keywords is logged and shown to the user instead of
		// being passed on.
		String msg="Can not extract keywords from file "+in.getPath();
		log.error(msg, x);
		DialogUtil.showError( getOwner(), msg+", "+x.getMessage() );
	    }
	}
    }

}
