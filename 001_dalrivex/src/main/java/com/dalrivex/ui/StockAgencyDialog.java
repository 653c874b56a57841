package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

import com.dalrivex.database.UploadSiteTableModel;

/**
 * Modal dialog that lists stock agencies in a table with OK and Cancel buttons. Its content is
 * built once, in the constructor.
 */
public class StockAgencyDialog
  extends JDialog
{
  /**
   * Shared by all instances and created by the first constructor call.
   */
  static Logger          log                = null;

  /* user interface elements */

  private JPanel         mainPanel          = null;
  private JPanel         buttonPanel        = null;
  private JScrollPane    tableScrollPane    = null;
  JTable                 table              = null;
  UploadSiteTableModel           agencies           = null;
  private JButton        okButton           = null;
  private JButton        cancelButton       = null;
  private CredentialsDialog  credentialsDialog    = null;

  /**
   * Creates a stock agency selection dialog.
   * 
   * @param owner
   *          the dialog's parent window
   */
  public StockAgencyDialog(Frame owner)
  {
    super(owner);
 
    if(log == null)
      log = Logger.getLogger(StockAgencyDialog.class);

    // The login dialog is created up front and handed out through getCredentialsDialog.
    credentialsDialog = new CredentialsDialog(owner, true);
   
    setSize(200, 280);
    setResizable(false);
    setModal(true);
    setTitle("Select Stock Agencies");

    // mainPanel is always null at this point, so the panel, table and buttons are built on every
    // construction.
    if (mainPanel == null)
    {
      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(getTableScrollPane(), BorderLayout.CENTER);
      mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
    }

    setContentPane(mainPanel);
    // Centering uses the size set above, so it must come after setSize.
    setLocationRelativeTo(getOwner());
  }

  /**
   * Returns the table of stock agencies, creating it on first use.
   * 
   */
  final JTable getTable()
  {
    // Built lazily. reloadTable clears this field so that the next call builds a fresh table and
    // model.
    if (table == null)
    {
      table = new JTable(getAgencies());
      // The viewport size is taken from the dialog size (200 x 280), so setSize in the constructor
      // must run before the table is built.
      table.setPreferredScrollableViewportSize(getSize());
      table.getTableHeader().setReorderingAllowed(false);
      JCheckBox b = new JCheckBox();
      if (table.getColumnModel().getColumnCount() > 0)
        table.getColumnModel().getColumn(0).setMaxWidth(b.getWidth());
      // One handler acts both as the mouse listener and as the renderer of every column.
      final TableClickHandler rnd =  new TableClickHandler(this);
      table.addMouseListener(rnd);
      for (int i = 0; i < table.getColumnModel().getColumnCount(); i ++)
        table.getColumnModel().getColumn(i).setCellRenderer(rnd);
    }
    return table;
  }

  private JScrollPane getTableScrollPane()
  {
    if (tableScrollPane == null)
      tableScrollPane = new JScrollPane(getTable());
    return tableScrollPane;
  }

  /**
   * Returns the dialog buttons container with the "OK" and "Cancel" buttons.
   * 
   * @return dialog buttons container
   * 
   */
  private JPanel getButtonPanel()
  {
    if (buttonPanel == null)
    {
      buttonPanel = new JPanel();
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setHgap(20);
      buttonPanel.setLayout(flowLayout);
      buttonPanel.add(getOkButton());
      buttonPanel.add(getCancelButton());
    }
    return buttonPanel;
  }

  /**
   * @see #getButtonPanel
   * @return OK button.
   */
  private JButton getOkButton()
  {
    if (okButton == null)
    {
      okButton = new JButton();
      okButton.setText("OK");
      okButton.setSize(new Dimension(73, 26));
      okButton.addActionListener(new UploadSitesOkListener(this));
    }
    return okButton;
  }

  /**
   * @see #getButtonPanel
   * @return Cancel button.
   */
  private JButton getCancelButton()
  {
    if (cancelButton == null)
    {
      cancelButton = new JButton();
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new CloseDialogAction(this));
    }
    return cancelButton;
  }

  /**
   * Returns the table model with all known stock agencies, creating it on
   * first use. Returns null if the model can not be created.
   * 
   * @return table model with all known stock agencies
   */
  private UploadSiteTableModel getAgencies()
  {
    // A failed load is logged and reported to the user but not cached, so the next call tries
    // again.
    if (agencies == null)
      try
      {
        agencies = new UploadSiteTableModel();
      }
      catch (SQLException sx)
      {
        String msg = "Can not create list of stock agencies";
        log.error(msg, sx);
        DialogUtils.showErrorMessage(msg + "\n" + sx.getMessage());
        return null;
      }

    return agencies;
  }
  
  public final CredentialsDialog getCredentialsDialog()
  {
    return credentialsDialog;
  }

  /**
   * Closes the agencies model and notifies the owner frame.
   */
  void closeAgencies()
  {
    // The owner must be a MainFrame; any other owner makes this cast throw ClassCastException.
    if (agencies != null)
      agencies.close();
    ((MainFrame) getOwner()).refreshMetadata();
  }

  /**
   * Drops the current model and table and builds the table again.
   */
  void reloadTable()
  {
    // Clearing both fields forces getTable to rebuild the table over a newly loaded model.
    agencies = null;
    table = null;
    getTableScrollPane().setViewportView(getTable());
  }
}
