/*
 * Opens a full-size image in its own window, sized from the width and height last saved in
 * DbProperties, or 800 by 600 when either value is missing. The content is built lazily through
 * getter methods: the main panel holds a scroll pane around a PannableImageLabel and a button
 * panel with a Close button. Both the Close button and the window-closing event hide the frame,
 * store its current size through saveWindowSize and dispose it, so the next viewer opens at that
 * size.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;
import com.dalrivex.icons.AppResources;

public class ImageViewerFrame extends JFrame {

    private JPanel mainPanel = null;

    private JScrollPane scrollPane = null;

    private JButton closeButton = null;

    private JPanel buttonPanel = null;

    private ImageIcon image = null;

    private PannableImageLabel imageView = null;

    private static Logger logger = null;

    public ImageViewerFrame(String imageFilePath) {
        if (logger == null) {
            logger = Logger.getLogger(ImageViewerFrame.class);
        }

        this.image = new ImageIcon(imageFilePath);

        /*Load previous size of the main window*/
        String childWindowWidth = DbProperties.get("JImageViewer.mainWindow.width");
        String childWindowHeight = DbProperties.get("JImageViewer.mainWindow.height");

        int windowWidth = 800;
        int windowHeight = 600;

        // Both keys must be present; a stored value that is not an integer makes parseInt throw
        // NumberFormatException out of the constructor.
        if (childWindowWidth != null && childWindowHeight != null) {
            windowWidth = Integer.parseInt(childWindowWidth);
            windowHeight = Integer.parseInt(childWindowHeight);
        }
        this.setSize(windowWidth, windowHeight);
        this.setPreferredSize(this.getSize());

        // getMainPanel builds the whole component tree on its first call, so the content pane is
        // complete once the constructor returns.
        this.setContentPane(getMainPanel());
        this.setTitle("DalriVex - Full Size Image Viewer: " + imageFilePath);
        this.setIconImage(new ImageIcon(AppResources.iconDir + "application_icon.gif").getImage());
        this.addWindowListener(new WindowCloseListener(this));
    }

    /**
     * Saves the current window size for the next viewer.
     *
     * @param frame ImageViewerFrame
     */
    static void saveWindowSize(ImageViewerFrame frame) {
        // Both values are written in one setAll call, as decimal strings under the same keys the
        // constructor reads.
        HashMap props = new HashMap(2);
        props.put("JImageViewer.mainWindow.width", new java.lang.Integer(frame.getSize().width).toString());
        props.put("JImageViewer.mainWindow.height", new java.lang.Integer(frame.getSize().height).toString());
        DbProperties.setAll(props);
    }

    /**
     * This method initializes mainPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(getScrollPane(), BorderLayout.CENTER);
            mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return mainPanel;
    }

    /**
     * This method initializes scrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            // The scroll pane is assigned before getImageView runs, so the PannableImageLabel
            // receives this pane rather than null; swapping these steps would pass null.
            scrollPane.setViewportView(getImageView());
            scrollPane.setEnabled(true);
        }
        return scrollPane;
    }

    /**
     * This method initializes closeButton
     *
     * @return javax.swing.JButton
     */
    private JButton getCloseButton() {
        if (closeButton == null) {
            closeButton = new JButton();
            closeButton.setText("Close");
            closeButton.addActionListener(new CloseButtonListener(this));
        }
        return closeButton;
    }

    /**
     * This method initializes buttonPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            FlowLayout flow = new FlowLayout();
            flow.setHgap(25);
            flow.setAlignment(FlowLayout.CENTER);

            buttonPanel = new JPanel();

            buttonPanel.setLayout(flow);
            buttonPanel.add(getCloseButton());
        }
        return buttonPanel;
    }

    private PannableImageLabel getImageView() {
        if (this.imageView == null) {
            // The label gets this frame, the scroll pane and the loaded image; scrollPane is set
            // at this point only when getScrollPane is the caller.
            this.imageView = new PannableImageLabel(this, this.scrollPane, this.image);
        }

        return this.imageView;
    }
}
