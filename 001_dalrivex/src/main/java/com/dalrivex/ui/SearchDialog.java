/*
 * Database query dialog built on FileSearchDialog. It checks the search string, turns the Title,
 * Description and Keywords check boxes into field codes, and runs the query over the given paths.
 * Its parameter panel uses absolute positions and is built only once.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Dialog used to search for files by keyword(s)
 */
public final class SearchDialog extends FileSearchDialog {
	
	/**
	 * Static logger shared by every instance, registered under FileSearchDialog's class and
	 * created by the first dialog built.
	 */
	private static Logger log = null;
	
	public SearchDialog(Frame owner) {
		super(owner);
		initialize();
		if (log == null) {
			log = Logger.getLogger(FileSearchDialog.class);
		}
	}
	
	protected final void initialize() {
		super.initialize();
		setTitle("Database Query");
	}
	
	/**
	 * Returns the checked field codes in the order Title 1, Description 2, Keywords 3; with Title
	 * and Keywords checked it gives [1, 3].
	 */
	protected final List getSearchFields() {
		String searchStr = this.getKeywordField().getText();
		// An empty or null search string shows an error and returns null, before any check box is
		// read.
		if (searchStr == null || searchStr.length() == 0) {
			JOptionPane.showMessageDialog(this, 
									  "No search string\nPlease provide a keyword or multiple keywords to search for",
									  "Empty search string", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The list stays null until a box is found checked, which is how the no-field case is
		// detected below.
		List searchFields = null;
		if (getTitleCheckBox().isSelected()) {
			searchFields = new ArrayList();
			searchFields.add(new Integer(1));
		}
		if (getDescriptionCheckBox().isSelected()) {
			if (searchFields == null) {
				searchFields = new ArrayList();
			}
			searchFields.add(new Integer(2));
		}
		if (getKeywordsCheckBox().isSelected()) {
			if (searchFields == null) {
				searchFields = new ArrayList();
			}
			searchFields.add(new Integer(3));
		}
		// With no box checked the error is shown and null is returned, as for an empty string.
		if (searchFields == null) {
			JOptionPane.showMessageDialog(this, 
									  "No fields were selected\nPlease select at least one search field",
									  "No fileds to search", JOptionPane.ERROR_MESSAGE);
			return null;
		} else {
			return searchFields;
		}
	}
	
	/**
	 * The paths go straight to runQuery.
	 */
	protected final void indexAndSearch(List paths) {
		runQuery(paths);
	}
	
	protected final JPanel getParamsPanel() {
		// The panel is built on the first call and kept in the inherited field, so later calls
		// return the same panel.
		if (paramsPanel == null) {
			JLabel jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(9, 87, 396, 20));
			jLabel3.setText("Enter search string");
			jLabel3.setFont(new Font("Dialog", Font.BOLD, 10));
			jLabel3.setPreferredSize(new Dimension(172, 20));
			JLabel jLabel2 = new JLabel();
			jLabel2.setPreferredSize(new Dimension(62, 20));
			jLabel2.setLocation(new Point(7, 4));
			jLabel2.setSize(new Dimension(62, 20));
			jLabel2.setText("Search in");
			paramsPanel = new JPanel();
			paramsPanel.setName("paramsPanel");
			// With a null layout each child is placed by its own bounds, as set on the labels
			// above.
			paramsPanel.setLayout(null);
			paramsPanel.add(jLabel2, null);
			paramsPanel.add(getTitleCheckBox(), null);
			paramsPanel.add(getDescriptionCheckBox(), null);
			paramsPanel.add(getKeywordsCheckBox(), null);
			paramsPanel.add(getKeywordField(), null);
			paramsPanel.add(jLabel3, null);
		}
		return paramsPanel;
	}
}
