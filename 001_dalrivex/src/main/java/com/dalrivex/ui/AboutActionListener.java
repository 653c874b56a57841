/*
 * Shows an About message box when its action fires, built as one HTML string that JOptionPane
 * renders. The body text takes the current look and feel's label foreground colour, so it stays
 * readable whatever theme is active, while the heading keeps a fixed colour. The application ID
 * and licensee name are read from stored properties on every click, so the box always shows their
 * current values.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Util;

final class AboutActionListener implements ActionListener {
    
    private MainFrame mainFrame = null;


    AboutActionListener( MainFrame mainFrame ) {
        this.mainFrame = mainFrame;
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
	public final void actionPerformed(ActionEvent e) {
        // The hex string goes straight into the color attributes below with no added #, so its
        // format must be one the HTML renderer accepts. It is computed per click, so a later
        // change of look and feel is picked up.
        String fontColorHex = Util.toHex( UIManager.getColor( "Label.foreground" ) );

        // mainFrame is the parent the box is placed over. Stored values are concatenated as
        // returned, so if get returns null, string concatenation prints the word null in the
        // dialog.
        JOptionPane.showMessageDialog( mainFrame,
        		"<html><body><center>" +
                "<font color=\"#9d0707\"><center><h1><i>DalriVex</i></h1></font>" +
                "<font color=\"" + fontColorHex + "\">" +
                "<p><b>Sell Photos Online via Top Microstocks</b>" +
                "<br><i>Version " + "1.8.1" + "</i></p>" +
                "<p>Copyright 2006-2010 Acme Photo Software<br>" +
                "support@acmephoto.example</p></center><br><hr>" +
                
                "<br><font color=\"" + fontColorHex + "\">Application ID: " + DbProperties.get( "Client.Id" ) +
                
                "<br>Licensed to: " + DbProperties.get( "Activation.FirstName" ) + " " + DbProperties.get( "Activation.LastName" ) +
                
                "<table align=\"left\" width =\"300\"><tr><td><font size=\"-2\" color=\"" + fontColorHex + "\">" +
                "<br>This product includes software developed by the" + 
                "<br>Apache Software Foundation http://www.apache.org" +
                "<br><br>Substance Look & Feel - http://substance.dev.java.net" +
                "<br>Liquid Look & Feel - http://liquidlnf.dev.java.net" +
                "<br>JGoodies Look & Feel - http://www.jgoodies.com" +
                "<br><br><i>Licenses of independent software manufacturers are included in this software distribution package</i>" +
                "</font>" +
                "<td><tr></body></html>",
                "About DalriVex", JOptionPane.PLAIN_MESSAGE  );
    }
}
