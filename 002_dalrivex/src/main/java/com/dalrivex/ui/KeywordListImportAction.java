/*
 * Imports a keyword list chosen in a KeywordsFileChooser into a subclass. The keywords are not
 * read here: they come from the list model of the chooser's preview accessory, which is filled
 * while the user browses, and are passed one at a time to addKeyword before onImportFinished. The
 * folder last used is kept in DbProperties, and decodeText is a static helper that turns raw file
 * bytes into text.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.UnsupportedEncodingException;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;

public abstract class KeywordListImportAction implements ActionListener {

    static Logger log=null;

    public abstract Window  getOwner();
    public abstract String  getInputLanguage();
    public abstract void    addKeyword( String s );
    public abstract void    onImportFinished();

    private JFileChooser fileChooser=null;

    /**
     * Built once and then kept, starting in the stored import folder when one has been saved.
     */
    private JFileChooser getFileChooser() {
	if( fileChooser==null ) {
	    String dir=DbProperties.get( "Keywords.FileImport.folder" );
	    if( dir==null )
		fileChooser=new KeywordsFileChooser( this );
	    else
		fileChooser=new KeywordsFileChooser(this, dir);
	}
	return fileChooser;
    }

    @Override
    public void actionPerformed( ActionEvent event ) {

	if( getFileChooser().showOpenDialog( getOwner() )==JFileChooser.APPROVE_OPTION ) {
	    File f=getFileChooser().getSelectedFile();
	    // Saves the folder the chooser is showing, not the path of the selected file.
	    DbProperties.set( "Keywords.FileImport.folder", getFileChooser().getCurrentDirectory().getPath() );
	    // The accessory must be a KeywordsFilePreview with a DefaultListModel, or these casts
	    // throw ClassCastException.
	    KeywordsFilePreview preview=(KeywordsFilePreview)getFileChooser().getAccessory();
	    DefaultListModel m=(DefaultListModel)preview.keywordsList.getModel();
	    // An empty preview ends the import with a message, and onImportFinished is not called.
	    if( m.getSize()==0 ) {
		String s="No keywords found in file "+f.getPath()+", nothing imported";
		log.info(s);
		DialogUtil.showMessage(getOwner(), s, "No Keywords Imported");
		return;
	    }
	    for( int i=0; i<m.getSize(); i++ )
		addKeyword((String)m.getElementAt(i));
	    onImportFinished();
	}

    }

    // decodes raw file bytes in the given encoding, skipping as many leading bytes as that encoding's byte order mark has
    static String decodeText( byte[] data, String encoding ) throws UnsupportedEncodingException {
	// With no encoding, the bytes are read in the platform's default charset.
	if( encoding==null )
	    return new String(data);
	byte[] bom;
	if( "UTF-8".equals(encoding) )
	    bom=new byte[]{ (byte)0xEF, (byte)0xBB, (byte)0xBF };
	else if( "UTF-16BE".equals(encoding) )
	    bom=new byte[]{ (byte)0xFE, (byte)0xFF };
	else if( "UTF-16LE".equals(encoding) )
	    bom=new byte[]{ (byte)0xFF, (byte)0xFE };
	else if( "UTF-32BE".equals(encoding) )
	    bom=new byte[]{ 0, 0, (byte)0xFE, (byte)0xFF };
	else if( "UTF-32LE".equals(encoding) )
	    bom=new byte[]{ 0, 0, (byte)0xFF, (byte)0xFE };
	else
	    bom=null;
	// Other names go to the String constructor unchanged, which throws
	// UnsupportedEncodingException if the platform does not know them.
	if( bom==null )
	    return new String(data, encoding);
	// For example, 10 bytes read as UTF-8 decode bytes 3 to 9. Data shorter than the mark gives a
	// negative length, which the String constructor rejects with IndexOutOfBoundsException.
	return new String(data, bom.length, data.length-bom.length, encoding);
    }

}
