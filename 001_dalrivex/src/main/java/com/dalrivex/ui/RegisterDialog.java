/*
 * Non-modal, fixed-size dialog that collects a first name, last name and email, and lets the user
 * request a registration code or enter one they already have. Controls are placed at absolute
 * pixel positions on a panel with no layout manager, and each input field is created lazily by its
 * getter the first time initialize adds it. The three buttons hand their work to separate
 * listeners that call back into this dialog's validation methods and its static HTTP request. The
 * static logger is shared with those listeners and is set by the first constructor call.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Sha1Hash;

public class RegisterDialog extends JDialog
{
	 private JPanel contentPanel = null;
	 private JLabel descriptionLabel = null;
	 private JLabel firstNameLabel = null;
	 private JLabel lastNameLabel = null;
	 private JLabel emailLabel = null;
	 private JTextField firstNameField = null;
	 private JTextField lastNameField = null;
	 private JTextField emailField = null;
	 private JButton requestCodeButton = null;
	 private JLabel registrationCodeLabel = null;
	 private JTextField registrationCodeField = null;
	 private JButton okButton = null;
	 private JButton helpButton = null;

	 /**
	  * Static and package-visible so helper listeners log under this class; it stays null until
	  * the first RegisterDialog is constructed.
	  */
	 static Logger logger = null;

	 public RegisterDialog( Frame owner )
	 {
		 super( owner );
	     if( logger == null ) logger = Logger.getLogger( RegisterDialog.class );
		 initialize();
	 }

	 /**
	  * Each getter builds and positions its field on the first call and returns the same instance
	  * afterwards; rows sit 25 px apart, at y 110, 135, 160 and 185, to the right of the labels at
	  * x 10.
	  */
	 final JTextField firstNameField() { if( firstNameField == null ) { firstNameField = new JTextField(); firstNameField.setBounds( new Rectangle( 198, 110, 224, 20 ) ); } return firstNameField; }
	 final JTextField lastNameField() { if( lastNameField == null ) { lastNameField = new JTextField(); lastNameField.setBounds( new Rectangle( 198, 135, 224, 20 ) ); } return lastNameField; }
	 final JTextField emailField() { if( emailField == null ) { emailField = new JTextField(); emailField.setBounds( new Rectangle( 198, 160, 224, 20 ) ); } return emailField; }
	 final JTextField registrationCodeField() { if( registrationCodeField == null ) { registrationCodeField = new JTextField(); registrationCodeField.setBounds( new Rectangle( 198, 185, 224, 20 ) ); } return registrationCodeField; }

     /**
      * Checks the fields in order and shows an error only for the first one that fails. Example:
      * first name "Ann", last name "", email "x" reports the missing last name and never reaches
      * the email check.
      */
     final boolean validateInput( String firstName, String lastName, String email )
     {
    	 // Only null, the empty string and a single space count as blank, so a value of two spaces
    	 // passes.
    	 if( firstName == null || firstName.equals( "" ) || firstName.equals( " " ) ) {
    		 DialogUtils.showError( this, "Please enter your first name" );
    		 return false;
    	 } else
    		 if( lastName == null || lastName.equals( "" ) || lastName.equals( " " ) ) {
    			 DialogUtils.showError( this, "Please enter your last name" );
    			 return false;
    		 } else
    			 if( email == null || email.equals( "" ) || email.equals( " " ) || email.indexOf( "@" ) == -1 ) {
    				 DialogUtils.showError( this, "Please enter your correct email. Your registration code can not be delivered to an invalid email address!" );
    				 return false;
    			 }
    	 return true;
     }

     /**
      * Posts the name, email, stored client id, a fixed version and a signature as a multipart
      * form and returns the response body as text. It uses the static logger, so at least one
      * RegisterDialog must have been constructed before it is called. Network failures reach the
      * caller as IOException.
      */
     static String requestRegistrationCode( String firstName, String lastName, String email ) throws IOException
     {
          HttpClient client = new HttpClient();

          client.getHostConfiguration().setHost( "www.photo-uploader.example", 80, "http" );
          PostMethod method = new PostMethod( "/psmapi/register_free_copy.php" );
          method.setRequestHeader( "User-Agent", "DalriVex/1.8.1" );
          // Socket read timeout of 120000 ms, so the call can block for up to two minutes while
          // waiting for data.
          method.getParams().setParameter( HttpMethodParams.SO_TIMEOUT, 120000 );

          String clientId = DbProperties.get( "Client.Id" );
          // The version literal "1.1" is sent as a field and repeated as the first hashConcat
          // argument. The names, email and client id are joined with no separator before hashing,
          // and the third argument is the same text as the code field's label.
          method.setRequestEntity( new MultipartRequestEntity( new Part[] {
				new StringPart( "firstName", firstName ),
				new StringPart( "lastName", lastName ),
				new StringPart( "email", email ),
				new StringPart( "clientId", clientId ),
				new StringPart( "version", "1.1" ),
				new StringPart( "signature", Sha1Hash.hashConcat( "1.1" /*version*/, firstName + lastName + email + clientId, "Enter registration code:" ) )
           }, method.getParams() ) );

          // The finally block releases the connection whether executeMethod or reading the body
          // throws, and any exception still propagates.
          try {
               client.executeMethod( method );
               // The body is returned as is, whatever the HTTP status code of the response.
               String response = method.getResponseBodyAsString();
               if( logger.isTraceEnabled() ) logger.trace( method.getResponseBodyAsString() );
               return response;
          } finally {
               method.releaseConnection();
          }
      }

     /**
      * Runs the same checks as validateInput first, so a bad name or email is reported before the
      * code is looked at. The code then passes only if it is not null, empty or a single space;
      * its content is not otherwise checked here.
      */
     final boolean validateRegistration( String firstName, String lastName, String email, String code )
     {
    	 if( !validateInput( firstName, lastName, email ) ) return false;
    	 if( code != null && !code.equals( "" ) && !code.equals( " " ) ) return true;
    	 DialogUtils.showError( this, "Invalid actviation code" );
    	 return false;
     }

	 /**
	  * Sizes the window to 435 by 290 pixels, builds the panel, wires the buttons and fixes the
	  * window behaviour; it is called once, from the constructor.
	  */
	 private void initialize()
	 {
		 setSize( 435, 290 );

		 // Builds the panel only if none exists, so a repeated call reuses the existing controls
		 // instead of adding duplicates.
		 if( contentPanel == null ) {

			 //registration code
	         registrationCodeLabel = new JLabel();
	         registrationCodeLabel.setBounds( new Rectangle( 10, 185, 180, 20) );
		     registrationCodeLabel.setText( "Enter registration code:" );

	         //email
	         emailLabel = new JLabel();
	         emailLabel.setBounds( new Rectangle( 10, 160, 180, 20 ) );
	         emailLabel.setText( "email:" );

	         //last name
	         lastNameLabel = new JLabel();
		     lastNameLabel.setBounds( new Rectangle( 10, 135, 180, 20 ) );
		     lastNameLabel.setText( "Last name:" );

	         //first name
	         firstNameLabel = new JLabel();
	         firstNameLabel.setBounds( new Rectangle( 10, 110, 180, 20 ) );
	         firstNameLabel.setText( "First name:" );

			 //description above the fields
			 descriptionLabel = new JLabel();
			 descriptionLabel.setVerticalTextPosition( JLabel.TOP );
			 descriptionLabel.setBounds( new Rectangle( 10, 2, 412, 105 ) );
			 descriptionLabel.setEnabled( false );
			 descriptionLabel.setText( "<html><body>Let's keep in touch! Please take a moment registering your free copy of DalriVex. Enter your data in <b>plain English</b> and we will email you your registration code. Press 'OK' button when done.<center><b>Oh, and please make sure your email address is correct. Thank you!</b></center><font size='-2'><i>We respect your privacy. We never sell or pass your information to third parties and we never spam you: <a href=\"http://www.photo-uploader.example/privacy.php\">http://www.photo-uploader.example/privacy.php</a></i></font><hr></body></html>" );

			 //container for all controls, absolute positioning
	         contentPanel = new JPanel();
	         // With no layout manager, the bounds set on each control are its final position; the
	         // dialog is also made non-resizable, so these positions never need to adapt.
	         contentPanel.setLayout( null );

	         //add controls to the main panel
	         contentPanel.add( descriptionLabel, null );
	         contentPanel.add( firstNameLabel, null );
	         contentPanel.add( lastNameLabel, null );
	         contentPanel.add( emailLabel, null );
	         contentPanel.add( firstNameField(), null );
	         contentPanel.add( lastNameField(), null );
	         contentPanel.add( emailField(), null );
	         contentPanel.add( requestCodeButton(), null );
	         contentPanel.add( registrationCodeLabel, null );
	         contentPanel.add( registrationCodeField(), null );
	         contentPanel.add( okButton(), null );
	         contentPanel.add( helpButton(), null );
		 }
		 setContentPane( contentPanel );
		 setTitle( "Register your free copy of DalriVex" );
		 setResizable( false );
		 // Non-modal, so setVisible(true) returns at once and the owner frame stays usable.
		 setModal( false );
		 setLocationRelativeTo( null ); //center on the screen
		 // The title-bar close button does nothing by default; what happens on a close request is
		 // left to the NoOpWindowCloseListener added below.
		 setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		 addWindowListener( new NoOpWindowCloseListener( this ) );
	 }

	 /**
	  * Built lazily like the fields; its click goes to SendRegistrationListener, which receives
	  * this dialog.
	  */
	 private JButton requestCodeButton()
	 {
	    if( requestCodeButton == null ) {
	       requestCodeButton = new JButton();
	       requestCodeButton.setBounds( new Rectangle( 10, 220, 120, 26 ) );
	       requestCodeButton.setText( "Request Code" );
	       requestCodeButton.addActionListener( new SendRegistrationListener( this ) );
	    }
	    return requestCodeButton;
	 }

	 /**
	  * The OK button, at the right end of the button row, hands the submission to
	  * RegistrationSubmitAction.
	  */
	 private JButton okButton()
	 {
		 if( okButton == null ) {
		    okButton = new JButton();
		    okButton.setBounds( new Rectangle( 299, 220, 120, 26 ) );
		    okButton.setText( "OK" );
		    okButton.addActionListener( new RegistrationSubmitAction( this ) );
		 }
		 return okButton;
	 }

	 /**
	  * The help button sits between the other two buttons, at x 155, and opens the mail-based help
	  * request.
	  */
	 private JButton helpButton()
	 {
		 if( helpButton == null ) {
		    helpButton = new JButton();
		    helpButton.setBounds( new Rectangle( 155, 220, 120, 26 ) );
		    helpButton.setText( "Help Me!" );
		    helpButton.addActionListener( new HelpActionListener( this ) );
		 }
		 return helpButton;
	 }
}
