/*
 * Shows an image file at full size in a frame. The frame holds a scroll pane wrapping a
 * DragScrollLabel, with a centred Close button below it. The initial frame size comes from two
 * DbProperties keys. saveWindowSize writes the frame's current size back under the same keys and
 * saves them, so the next frame opens at that size. The close button's listener and the window
 * listener are both handed this frame.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Resources;

/**
 * Shows un-scaled full image in a scrollable frame
 *
 */
public class ImageViewerFrame extends JFrame {

	private JPanel contentPanel = null;
	private JScrollPane scrollPane = null;
	private JButton closeButton = null;
	private JPanel buttonPanel = null;
	
	//All other UI components
	private ImageIcon icon = null;
	private DragScrollLabel imageView = null;
	
	/**
	 * Created by the first constructor call and shared by all instances.
	 */
	private static Logger log = null;
	
	public ImageViewerFrame(String pathName) {
		if (log == null) {
			log = Logger.getLogger(ImageViewerFrame.class);
		}
		
		icon = new ImageIcon(pathName);
		
		// The stored size is used only when both keys are present; otherwise the frame is 800 x
		// 600. A non-numeric stored value makes parseInt throw NumberFormatException out of the
		// constructor.
		String width = DbProperties.get("JImageViewer.mainWindow.width");
		String height = DbProperties.get("JImageViewer.mainWindow.height");
		int w = 800;
		int h = 600;
		if (width != null &&
			height != null) {
			w = Integer.parseInt(width);
			h = Integer.parseInt(height);
		}
		setSize(w, h);
		setPreferredSize(getSize());
		// The fields are still null when the constructor reaches these checks, so every branch
		// runs and each component is built exactly once.
		if(contentPanel == null){
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			if(scrollPane == null){
				scrollPane = new JScrollPane();
				if(imageView == null){
					imageView = new DragScrollLabel(this, scrollPane, icon);
				}
				scrollPane.setViewportView(imageView);
				scrollPane.setEnabled(true);
			}
			contentPanel.add(scrollPane, BorderLayout.CENTER);
			if(buttonPanel == null){
				buttonPanel = new JPanel();
				FlowLayout layout = new FlowLayout(); 
				layout.setHgap(25);
				layout.setAlignment(java.awt.FlowLayout.CENTER);
				buttonPanel.setLayout(layout);
				if(closeButton == null){
					closeButton = new JButton();
					closeButton.setText("Close");
					closeButton.addActionListener(new DisposeActionListener(this));
				}
				buttonPanel.add(closeButton);
			}
			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		}
		setContentPane(contentPanel);
		setTitle("DalriVex - Full Size Image Viewer: " + pathName);
		setIconImage(new ImageIcon(Resources.iconDir + "application_icon.gif").getImage());
		
		addWindowListener(new DialogCloseListener(this));
	}

	/**
	 * Stores the current frame size in the database
	 */
	static void saveWindowSize(ImageViewerFrame frame) {
		// Sizes are stored as decimal strings. For example, a 1024 x 768 frame saves "1024" and
		// "768", which the constructor parses back when the next viewer opens.
		DbProperties.set("JImageViewer.mainWindow.width", new Integer(frame.getSize().width).toString());
		DbProperties.set("JImageViewer.mainWindow.height", new Integer(frame.getSize().height).toString());
		DbProperties.save();
	}
}
