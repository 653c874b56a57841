/*
 * Builds a fixed-size modal dialog where the user types a first name, last name, email and
 * four-part activation code, below an HTML info pane and above an OK/Cancel row. The constructor
 * places every component by absolute position on a panel with no layout manager. The fields come
 * from lazy getters that each create their component once. OK and Cancel pass this dialog to
 * ActivationListener and DialogCancelListener. setVisible(true) first passes the purchase page
 * address to Util.openUrl and then shows the dialog, which blocks because it is modal.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import com.dalrivex.util.Util;

public class UnlockDialog extends JDialog 
{
    static Logger logger = null;

    private JPanel contentPanel = null;

    private JTextField firstNameField = null;

    private JLabel firstNameLabel = null;

    private JLabel lastNameLabel = null;

    private JTextField lastNameField = null;

    private JLabel emailLabel = null;

    private JTextField emailField = null;

    private JLabel codeLabel = null;

    private JTextField codePart1 = null;

    private JTextField codePart2 = null;

    private JTextField codePart3 = null;

    private JTextField codePart4 = null;

    private JScrollPane infoScroll = null;

    private JEditorPane infoPane = null;

    private JPanel buttonPanel = null;

    private JButton okButton = null;

    private JButton cancelButton = null;

    int attempts = 0;

    /**
     * This method initializes firstNameField
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getFirstNameField()
    {
        // The panel has no layout manager, so an explicit location and size are required; a
        // component left at zero size would not show. Rows are 30 pixels apart: the fields sit at
        // y 128, 158 and 188, with their labels at 130, 160 and 190.
        if (firstNameField == null)
        {
            firstNameField = new JTextField();
            firstNameField.setLocation(new Point(137, 128));
            firstNameField.setSize(new Dimension(214, 20));
        }
        return firstNameField;
    }

    /**
     * This method initializes lastNameField
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getLastNameField()
    {
        if (lastNameField == null)
        {
            lastNameField = new JTextField();
            lastNameField.setLocation(new Point(137, 158));
            lastNameField.setSize(new Dimension(214, 20));
        }
        return lastNameField;
    }

    /**
     * This method initializes emailField
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getEmailField()
    {
        if (emailField == null)
        {
            emailField = new JTextField();
            emailField.setLocation(new Point(137, 188));
            emailField.setSize(new Dimension(214, 20));
        }
        return emailField;
    }

    /**
     * This method initializes codePart1
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getCodePart1Field()
    {
        if (codePart1 == null)
        {
            // A LengthLimitedDocument built with 4 backs a field 4 columns wide. The four code
            // boxes are 45 pixels wide and 57 apart, at x 136, 193, 250 and 307, which leaves a
            // 12-pixel gap between boxes.
            codePart1 = new JTextField(new LengthLimitedDocument(4), "", 4);
            codePart1.setSize(new Dimension(45, 20));
            codePart1.setPreferredSize(new Dimension(45, 20));
            codePart1.setLocation(new Point(136, 220));
        }
        return codePart1;
    }

    /**
     * This method initializes codePart2
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getCodePart2Field()
    {
        if (codePart2 == null)
        {
            codePart2 = new JTextField(new LengthLimitedDocument(4), "", 4);
            codePart2.setLocation(new Point(193, 220));
            codePart2.setPreferredSize(new Dimension(45, 20));
            codePart2.setSize(new Dimension(45, 20));
        }
        return codePart2;
    }

    /**
     * This method initializes codePart3
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getCodePart3Field()
    {
        if (codePart3 == null)
        {
            codePart3 = new JTextField(new LengthLimitedDocument(4), "", 4);
            codePart3.setPreferredSize(new Dimension(45, 20));
            codePart3.setLocation(new Point(250, 220));
            codePart3.setSize(new Dimension(45, 20));
        }
        return codePart3;
    }

    /**
     * This method initializes codePart4
     * 
     * @return javax.swing.JTextField
     */
    final JTextField getCodePart4Field()
    {
        if (codePart4 == null)
        {
            codePart4 = new JTextField(new LengthLimitedDocument(4), "", 4);
            codePart4.setSize(new Dimension(45, 20));
            codePart4.setPreferredSize(new Dimension(45, 20));
            codePart4.setLocation(new Point(307, 220));
        }
        return codePart4;
    }

    /**
     * Create new UnlockDialog instance
     */
    public UnlockDialog(Frame owner)
    {
        super(owner);
        if(logger == null)
            logger = Logger.getLogger(UnlockDialog.class);
        // The dialog is fixed at 364 by 327 pixels and cannot be resized, because the absolute
        // positions below are only laid out for this size.
        this.setSize(364, 327);
        this.setResizable(false);
        // Being modal, showing the dialog blocks the caller until it is hidden.
        this.setModal(true);
        this.setTitle("Unlock software");
        
        if(contentPanel == null)
        {
            codeLabel = new JLabel();
            codeLabel.setText("Activation Code");
            codeLabel.setLocation(new Point(11, 220));
            codeLabel.setSize(new Dimension(125, 16));
            emailLabel = new JLabel();
            emailLabel.setText("email");
            emailLabel.setLocation(new Point(11, 190));
            emailLabel.setSize(new Dimension(127, 16));
            lastNameLabel = new JLabel();
            lastNameLabel.setText("Last Name");
            lastNameLabel.setLocation(new Point(11, 160));
            lastNameLabel.setSize(new Dimension(126, 16));
            firstNameLabel = new JLabel();
            firstNameLabel.setText("First Name");
            firstNameLabel.setLocation(new Point(11, 130));
            firstNameLabel.setSize(new Dimension(124, 16));
            contentPanel = new JPanel();
            // A null layout means every component added below must carry its own bounds.
            contentPanel.setLayout(null);
            contentPanel.add(getFirstNameField(), null);
            contentPanel.add(firstNameLabel, null);
            contentPanel.add(lastNameLabel, null);
            contentPanel.add(getLastNameField(), null);
            contentPanel.add(emailLabel, null);
            contentPanel.add(getEmailField(), null);
            contentPanel.add(codeLabel, null);
            contentPanel.add(getCodePart1Field(), null);
            contentPanel.add(getCodePart2Field(), null);
            contentPanel.add(getCodePart3Field(), null);
            contentPanel.add(getCodePart4Field(), null);
            contentPanel.add(getInfoScrollPane(), null);
            contentPanel.add(getButtonPanel(), null);
        }
        this.setContentPane(contentPanel);
        // With a null argument, the dialog is centered on the screen instead of over the owner
        // frame.
        this.setLocationRelativeTo(null);
    }
    
    /**
     * This method initializes cancelButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            cancelButton.addActionListener(new DialogCancelListener(this));
        }
        return cancelButton;
    }

    /**
     * This method initializes infoScroll
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getInfoScrollPane()
    {
        if (infoScroll == null)
        {
            infoScroll = new JScrollPane();
            infoScroll.setBounds(new Rectangle(5, 0, 347, 125));
            infoScroll.setViewportView(getInfoPane());
        }
        return infoScroll;
    }

    /**
     * This method initializes infoPane
     * 
     * @return javax.swing.JEditorPane
     */
    private javax.swing.JEditorPane getInfoPane()
    {
        if (infoPane == null)
        {
            // The font color is the look-and-feel's label foreground converted by Util.toHex, so
            // the HTML text matches the colour of ordinary labels.
            String infoText = new StringBuilder().append("<html><body><font color=\"")
                    .append(Util.toHex(UIManager.getColor("Label.foreground")))
                    .append("\">Purchase your personal license at <a href=\"")
                    .append("http://www.photodesk.example/purchase.php").append("\">")
                    .append("http://www.photodesk.example/purchase.php")
                    .append("</a> and unlock your copy of PhotoDesk!")
                    .append(" Enter data exactly like it appears in your payment receipt.")
                    .append("<br>The information is caSe-seNsiTivE!<hr></font></body></html>").toString();
            infoPane = new javax.swing.JEditorPane("text/html", infoText);
            infoPane.setEditable(false);
            // Non-opaque, so the panel background shows behind the text. Link clicks go to the
            // HyperlinkOpener2 added next.
            infoPane.setOpaque(false);
            infoPane.addHyperlinkListener(new HyperlinkOpener2(this));
        }
        return infoPane;
    }

    private JPanel getButtonPanel()
    {
        if (buttonPanel == null)
        {
            FlowLayout layout = new FlowLayout();
            // The 80-pixel horizontal gap spreads OK and Cancel apart. The panel's 347-pixel width
            // matches the info scroll pane above it.
            layout.setHgap(80);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(layout);
            buttonPanel.setLocation(new Point(5, 248));
            buttonPanel.setSize(new Dimension(347, 36));
            buttonPanel.add(getOkButton(), null);
            buttonPanel.add(getCancelButton(), null);
        }
        return buttonPanel;
    }
    
    /**
     * This method initializes okButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getOkButton()
    {
        if (okButton == null)
        {
            okButton = new JButton();
            okButton.setText("OK");
            // The listener receives this dialog as both of its arguments.
            okButton.addActionListener(new ActivationListener(this, this));
        }
        return okButton;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            // The page is opened before super.setVisible because that call blocks for a modal
            // dialog. A failure is only logged, and the dialog is still shown.
            try
            {
                Util.openUrl("http://www.photodesk.example/purchase.php");
            }
            catch(Exception ex)
            {
                logger.error(ex);
            }
        }
        super.setVisible(visible);
    }
}
