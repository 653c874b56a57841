/*
 * Handles the registration dialog's help button by opening the user's mail client with a prefilled
 * help request, passed through Util.urlEncode and then Util.openUrl. If either call throws, the
 * error is logged through RegisterDialog's shared logger and the exception message is shown in a
 * dialog owned by the registration dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.util.Util;

final class HelpActionListener implements ActionListener
{
	 private RegisterDialog registerDialog;

	 HelpActionListener( RegisterDialog registerDialog ) { this.registerDialog = registerDialog; }

	 @Override
	public final void actionPerformed( ActionEvent e )
	 {
		String mailto = "mailto:support@photo-vendor.example?subject=Help me with DalriVex registration&body=Hello,%0AI have troubles registering my free copy of DalriVex, please help.%0A[-- REPLACE THIS LINE ADDING SOME DETAILS OF YOUR ISSUE --]%0A%0A%0AThank you,%0A[-- REPLACE THIS LINE WITH YOUR NAME --]";
		 try {
			// Any exception from encoding or opening is caught here, so the button handler never
			// passes an exception on to Swing.
			Util.openUrl( Util.urlEncode( mailto ) );
		} catch( Exception ex ) {
			String msg = ex.getMessage();
			RegisterDialog.logger.error( "Failed opening browser for " + mailto, ex );
			DialogUtils.showMessage( registerDialog, "Can not open your email client: " + msg + "\nPlease report your issue to 'support@photo-uploader.example'", "Can not open email client" );
		}
	 }
}
