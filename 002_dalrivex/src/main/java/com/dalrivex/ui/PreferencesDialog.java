/*
 * Modal preferences dialog for thumbnail size and minimum and maximum keyword counts, laid out
 * with absolute bounds. Each widget is created once by a lazy getter and seeded from DbProperties
 * at that moment. Building starts from the constructor's setContentPane call. SaveActionListener
 * reads the widgets back through the package-level getters and persists them;
 * CancelActionListener2 only hides the dialog.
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

import com.dalrivex.db.DbProperties;

public final class PreferencesDialog extends JDialog {
	private JPanel contentPanel = null;
	private JPanel centerPanel = null;
	private JPanel buttonPanel = null;
	private JButton cancelButton = null;
	private JButton saveButton = null;
	private JComboBox thumbnailSizeCombo = null;
	private JLabel thumbnailSizeLabel = null;
	private List extraList = null;
	/**
	 * Combo choices in pixels; index 3 ("120") is the default when nothing is stored.
	 */
	private final static String[] THUMBNAIL_SIZES = { "60", "80", "100", "120", "140" };
	private JLabel minKeywordsLabel = null;
	private JLabel maxKeywordsLabel = null;
	private JTextField minKeywordsField = null;
	private JTextField maxKeywordsField = null;
	/**
	 * Not created here; SaveActionListener builds it on demand.
	 */
	JCheckBox uploadCheckBox = null;
	
	public PreferencesDialog(Frame aFrame) {
		super(aFrame);
		setSize(394, 235);
		setTitle("Preferences");
		// Being modal, setVisible(true) blocks the caller until Save or Cancel hides the dialog.
		setModal(true);
		setResizable(false);
		setContentPane(getContentPanel());
		// A null argument centres the dialog on the screen.
		this.setLocationRelativeTo(null);
	}
	
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getCenterPanel(), BorderLayout.CENTER);
			contentPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return contentPanel;
	}
	
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			maxKeywordsLabel = new JLabel();
			maxKeywordsLabel.setBounds(new Rectangle(4, 81, 187, 16));
			maxKeywordsLabel.setText("Maximum keywords");
			minKeywordsLabel = new JLabel();
			minKeywordsLabel.setBounds(new Rectangle(4, 50, 187, 16));
			minKeywordsLabel.setText("Minimum keywords");
			thumbnailSizeLabel = new JLabel();
			thumbnailSizeLabel.setBounds(new Rectangle(4, 19, 187, 16));
			thumbnailSizeLabel.setText("Files list thumbnails size");
			centerPanel = new JPanel();
			// A null layout makes every setBounds call below decide placement; resizing would not
			// reflow the components.
			centerPanel.setLayout(null);
			centerPanel.add(getThumbnailSizeCombo(), null);
			centerPanel.add(thumbnailSizeLabel, null);
			centerPanel.add(minKeywordsLabel, null);
			centerPanel.add(maxKeywordsLabel, null);
			centerPanel.add(getMinKeywordsField(), null);
			centerPanel.add(getMaxKeywordsField(), null);
		}
		return centerPanel;
	}
	
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(50);
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getSaveButton());
			buttonPanel.add(getCancelButton());
		}
		return buttonPanel;
	}
	
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new CancelActionListener2(this));
		}
		return cancelButton;
	}
	
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton("Save");
			saveButton.addActionListener(new SaveActionListener(this));
		}
		return saveButton;
	}
	
	final JComboBox getThumbnailSizeCombo() {
		if (thumbnailSizeCombo == null) {
			thumbnailSizeCombo = new JComboBox();
			thumbnailSizeCombo.setBounds(new Rectangle(192, 16, 77, 25));
			for (int i = 0; i < THUMBNAIL_SIZES.length; i++) {
				thumbnailSizeCombo.addItem(THUMBNAIL_SIZES[i]);
			}
			// A stored value that matches none of the sizes leaves the combo's automatic first
			// selection, "60"; for example, a stored "90" shows as "60".
			String thumbnailSize = DbProperties.get("Preferences.FileList.ThumbnailSize");
			if (thumbnailSize != null) {
				for (int i = 0; i < THUMBNAIL_SIZES.length; i++) {
					if (thumbnailSize.equals(THUMBNAIL_SIZES[i])) {
						thumbnailSizeCombo.setSelectedIndex(i);
						break;
					}
				}
			}
			else {
				thumbnailSizeCombo.setSelectedIndex(3);// default 120
			}
		}
		return thumbnailSizeCombo;
	}
	
	final JTextField getMinKeywordsField() {
		if (minKeywordsField == null) {
			String minKeywords = DbProperties.get("Preferences.Keywords.Min");
			// Falls back to "5" when no minimum has been stored.
			minKeywordsField = new JTextField(new LimitedDocument(2, true), minKeywords == null ? "5" : minKeywords, 2);
			minKeywordsField.setBounds(new Rectangle(192, 50, 25, 25));
		}
		return minKeywordsField;
	}
	
	final JTextField getMaxKeywordsField() {
		if (maxKeywordsField == null) {
			String maxKeywords = DbProperties.get("Preferences.Keywords.Max");
			// Falls back to "50" when no maximum has been stored.
			maxKeywordsField = new JTextField(new LimitedDocument(2, true), maxKeywords == null ? "50" : maxKeywords, 2);
			maxKeywordsField.setBounds(new Rectangle(192, 81, 25, 25));
		}
		return maxKeywordsField;
	}
}
