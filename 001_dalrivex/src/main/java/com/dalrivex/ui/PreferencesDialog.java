/*
 * Provides a modal preferences dialog for the file-list thumbnail size, the minimum and maximum
 * keyword counts, and an upload-queue option. Each control is built lazily by its getter, and that
 * getter also reads the control's starting value from DbProperties, so the first call fixes what
 * is shown. The constructor makes those first calls through getContentPanel. Save is wired to
 * DialogCloseListener2 and Cancel to HideWindowAction. savePreferences reads the controls through
 * the same getters, sets all four keys and then calls DbProperties.save.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.dalrivex.database.DbProperties;

public final class PreferencesDialog extends JDialog
{
    /**
     * Every getter builds its control only while its field is null, so the fields are null before
     * setContentPane triggers the building. The fixed, non-resizable 394 by 235 size frames the
     * absolute layout of the settings panel, and setLocationRelativeTo(null) centres the dialog on
     * screen.
     */
    public PreferencesDialog(Frame frame)
    {
        super(frame);
        contentPanel = null;
        settingsPanel = null;
        buttonPanel = null;
        cancelButton = null;
        saveButton = null;
        thumbnailCombo = null;
        thumbnailLabel = null;
        items = null;
        minLabel = null;
        maxLabel = null;
        minField = null;
        maxField = null;
        uploadCheckBox = null;
        setSize(394, 235);
        setTitle("Preferences");
        setModal(true);
        setResizable(false);
        setContentPane(getContentPanel());
        setLocationRelativeTo(null);
    }

    private JPanel getContentPanel()
    {
        if(contentPanel == null)
        {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            // The settings fill the centre and the Save and Cancel buttons sit along the bottom
            // edge.
            contentPanel.add(getSettingsPanel(), "Center");
            contentPanel.add(getButtonPanel(), "South");
        }
        return contentPanel;
    }

    private JPanel getSettingsPanel()
    {
        if(settingsPanel == null)
        {
            maxLabel = new JLabel();
            maxLabel.setBounds(new Rectangle(4, 81, 187, 16));
            maxLabel.setText("Maximum keywords");
            minLabel = new JLabel();
            minLabel.setBounds(new Rectangle(4, 50, 187, 16));
            minLabel.setText("Minimum keywords");
            thumbnailLabel = new JLabel();
            thumbnailLabel.setBounds(new Rectangle(4, 19, 187, 16));
            thumbnailLabel.setText("Files list thumbnails size");
            settingsPanel = new JPanel();
            // With a null layout, each control appears only where its pixel bounds place it:
            // labels at x 4 and inputs at x 192. A new control needs explicit bounds, and the
            // dialog's fixed size must still fit it.
            settingsPanel.setLayout(null);
            settingsPanel.add(getThumbnailCombo(), null);
            settingsPanel.add(thumbnailLabel, null);
            settingsPanel.add(minLabel, null);
            settingsPanel.add(maxLabel, null);
            settingsPanel.add(getMinField(), null);
            settingsPanel.add(getMaxField(), null);
            settingsPanel.add(getUploadCheckBox(), null);
        }
        return settingsPanel;
    }

    private JPanel getButtonPanel()
    {
        if(buttonPanel == null)
        {
            buttonPanel = new JPanel();
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setHgap(50);
            buttonPanel.setLayout(flowLayout);
            buttonPanel.add(getSaveButton());
            buttonPanel.add(getCancelButton());
        }
        return buttonPanel;
    }

    private JButton getCancelButton()
    {
        if(cancelButton == null)
        {
            cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new HideWindowAction(this));
        }
        return cancelButton;
    }

    private JButton getSaveButton()
    {
        if(saveButton == null)
        {
            saveButton = new JButton("Save");
            saveButton.addActionListener(new DialogCloseListener2(this));
        }
        return saveButton;
    }

    final JComboBox getThumbnailCombo()
    {
        if(thumbnailCombo == null)
        {
            thumbnailCombo = new JComboBox();
            thumbnailCombo.setBounds(new Rectangle(192, 16, 77, 25));
            for(int i = 0; i < THUMBNAIL_SIZES.length; i++)
                thumbnailCombo.addItem(THUMBNAIL_SIZES[i]);

            // Adding items to the empty combo already selected the first one, 60, so a stored size
            // not in THUMBNAIL_SIZES leaves 60 selected. With no stored value, index 3, which is
            // 120, is chosen.
            String value = DbProperties.get("Preferences.FileList.ThumbnailSize");
            if(value != null)
            {
                for(int i = 0; i < THUMBNAIL_SIZES.length; i++)
                    if(value.equals(THUMBNAIL_SIZES[i]))
                    {
                        thumbnailCombo.setSelectedIndex(i);
                        break;
                    }

            } else
            {
                thumbnailCombo.setSelectedIndex(3);
            }
        }
        return thumbnailCombo;
    }

    final JTextField getMinField()
    {
        if(minField == null)
        {
            String value = DbProperties.get("Preferences.Keywords.Min");
            // The field is built on LengthLimitedDocument(2, true) with 2 columns, and it starts
            // at 5 when no minimum is stored.
            minField = new JTextField(new LengthLimitedDocument(2, true), value != null ? value : "5", 2);
            minField.setBounds(new Rectangle(192, 50, 25, 25));
        }
        return minField;
    }

    final JTextField getMaxField()
    {
        if(maxField == null)
        {
            String value = DbProperties.get("Preferences.Keywords.Max");
            // Works like the minimum field but starts at 50 when no maximum is stored.
            maxField = new JTextField(new LengthLimitedDocument(2, true), value != null ? value : "50", 2);
            maxField.setBounds(new Rectangle(192, 81, 25, 25));
        }
        return maxField;
    }

    /**
     * Thumbnail choices are strings so that they match the stored property value directly; index
     * 3, 120, is the default.
     */
    private static final String THUMBNAIL_SIZES[] = {
        "60", "80", "100", "120", "140"
    };
    private JPanel contentPanel;
    private JPanel settingsPanel;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton saveButton;
    private JComboBox thumbnailCombo;
    private JLabel thumbnailLabel;
    private List items;
    private JLabel minLabel;
    private JLabel maxLabel;
    private JTextField minField;
    private JTextField maxField;
    private JCheckBox uploadCheckBox;

    final JCheckBox getUploadCheckBox()
    {
        if(uploadCheckBox == null)
        {
            uploadCheckBox = new JCheckBox();
            uploadCheckBox.setBounds(new Rectangle(5, 119, 313, 21));
            uploadCheckBox.setText("Fotolia: Upload images directly to approval queue");
            // The box is ticked only for a stored "1"; any other stored value, or none, leaves it
            // unticked. This key string must match the one savePreferences writes, character for
            // character.
            String value = DbProperties.get("Preferences.Fotolia.UploadDirectlyToApporvalQueue");
            if(value != null)
                uploadCheckBox.setSelected(value.equals("1"));
        }
        return uploadCheckBox;
    }

    // Stores the dialog's current values and persists them
    static void savePreferences(PreferencesDialog dialog)
    {
        // The min and max texts are stored exactly as typed. The checkbox is stored as "1" or "0",
        // the values getUploadCheckBox reads back.
        DbProperties.set("Preferences.FileList.ThumbnailSize", (String)dialog.getThumbnailCombo().getSelectedItem());
        DbProperties.set("Preferences.Keywords.Min", dialog.getMinField().getText());
        DbProperties.set("Preferences.Keywords.Max", dialog.getMaxField().getText());
        DbProperties.set("Preferences.Fotolia.UploadDirectlyToApporvalQueue", dialog.getUploadCheckBox().isSelected() ? "1" : "0");
        DbProperties.save();
    }
}
