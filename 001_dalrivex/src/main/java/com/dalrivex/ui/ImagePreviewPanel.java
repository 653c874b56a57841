package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;

/**
Image preview panel.
*/
final class ImagePreviewPanel extends JPanel {

	Image image = null;
	
	ImageFile currentFile = null;

	final MainFrame mainWindow;

	/**
	 * Constructor.
	 */
	public ImagePreviewPanel(MainFrame mainWindow) {
		super();
		this.mainWindow = mainWindow;
		setDoubleBuffered(true);
		addAncestorListener(new StartupAncestorListener(this, mainWindow));
		addMouseListener(new ListMouseAdapter(this, mainWindow));
	}
	
	
    /**
     * Image observer callback. While the loading GIF is shown, each update repaints the preview
     * and true asks for more updates. For any other image, false stops notifications.
     */
    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
	 if (image == loadingIcon.getImage()) {
	  mainWindow.getImagePreview().repaint();
      return true;
 	 }
	 return false;
	}
	

	/**
	 * Values cached by fitImage. They stay at -1 or null until the first fit.
	 */
	private Dimension lastSize = null;

	private int drawWidth = -1;
	private int drawHeight = -1;
	private int panelWidth = -1;
	private int panelHeight = -1;
	private int offsetX = -1;
	private int offsetY = -1;
	private int imageWidth = -1;
	private int imageHeight = -1;

	@Override
	protected final void paintComponent(Graphics g) {
	 // With no selection, paint the background and drop the cached file and image, so the next
	 // selection always reloads.
	 if (mainWindow.getSelectedFile() == null) { // reset and return
      g.setColor(UIManager.getColor("Panel.background"));
      g.fillRect(0, 0, (int) getVisibleRect().getSize().getWidth(), (int) getVisibleRect().getSize().getHeight());
	  currentFile = null;
	  image = null;
	  return;
     }
	 
	 // Reference comparison: selecting the same ImageFile object again does not reload.
	 if (currentFile != mainWindow.getSelectedFile()) { // reload the image if changed
	  try {
       currentFile = mainWindow.getSelectedFile();
	   // The loading icon stands in until ImageLoadWorker, run in the background, provides the
	   // real image.
	   image = loadingIcon.getImage();
       fitImage(image);
	   loadingIcon.paintIcon(this, g, offsetX, offsetY);
 	   new ImageLoadWorker(this).execute(); // queue worker
	  } catch (Exception ex) {
       MainFrame.log.error("Can not create compatible image for the file [" + mainWindow.getSelectedFile().getPath() + "]", ex);
       g.setColor(UIManager.getColor("Panel.background"));
       g.fillRect(0, 0, (int) getVisibleRect().getSize().getWidth(), (int) getVisibleRect().getSize().getHeight());
	   image = null;
	   currentFile = null;
       return;
	  }
 	 }

	 // perform current image refit to the window and paint it
	 fitImage(image);
 	 g.clearRect(0, 0, panelWidth, panelHeight);
     g.setColor(UIManager.getColor("Panel.background"));
     g.fillRect(0, 0, panelWidth, panelHeight);
     g.drawImage( // Draw a scaled, filtered version of the image
		image, // The image to draw, or null
		offsetX, // Upper left X coordinate of image
		offsetY, // Upper left Y coordinate of image
		drawWidth, // width of image
		drawHeight, // height of image
		UIManager.getColor("Panel.background"), 
		this  // ImageObserver Used to request additional image updates
      );
	 
	}
	
	
	/*
	 * Recalculates the size and offset of the image for new draw
	 * @param image Image the image that you want to fit
	 */
    private void fitImage(Image image) {
     // Draw sizes are recomputed only when the visible panel size or the image size changed since
     // the last call.
     Dimension visibleSize = getVisibleRect().getSize();
	 
	 // check if the last recorded panel and image sizes are the same
	 if ((lastSize == null) || visibleSize.getWidth() != lastSize.getWidth() || visibleSize.getHeight() != lastSize.getHeight() 
        || image.getWidth(null) != imageWidth || image.getHeight(null) != imageHeight) {

     // recalculate image draw parameters
	 lastSize = visibleSize;
	 panelWidth = visibleSize.width;
	 panelHeight = visibleSize.height;
	 imageWidth = image.getWidth(null);
	 imageHeight = image.getHeight(null);

	 // Example: an 800x400 image in a 400x300 panel gives 400x200 at offset (0,50). Integer
	 // division truncates, so sizes may lose a pixel.
	 if (imageWidth > imageHeight) { // fit to width
      drawWidth = panelWidth;
      drawHeight = drawWidth * imageHeight / imageWidth;
     } else {
      drawHeight = panelHeight;
      drawWidth = drawHeight * imageWidth / imageHeight;
     }
     if(drawHeight > panelHeight) { // fit to height if needed
      drawWidth = (panelHeight * drawWidth) / drawHeight;
      drawHeight = panelHeight;
     }
     if(drawWidth > panelWidth) { // fit to width if needed
      drawHeight = (panelWidth * drawHeight) / drawWidth;
      drawWidth = panelWidth;
     }
     // Never scaled above natural size. For example, a 200x100 image in a 400x300 panel first gets
     // 400x200 and is capped here to 200x100 at offset (100,100).
     if(drawWidth > imageWidth) { // if we are scaling up too much then cap it
      drawHeight = (drawHeight * imageWidth) / drawWidth;
      drawWidth = imageWidth;
     }
     if(drawHeight > imageHeight) { // cap not proportionally
      drawWidth = (drawWidth * imageHeight) / drawHeight;
      drawHeight = imageHeight;
     }

	 // center the image in the panel
	 offsetX = (panelWidth - drawWidth) / 2;
     // The leftover space is split evenly on both sides to centre the image. An odd remainder
     // loses a pixel to integer division.
     offsetY = (panelHeight - drawHeight) / 2;	
	}
   }

  /**
  * Shows name, dimensions, size and modification date of the selected file in the main window status.
  */
  void showFileInfo() {
   if (mainWindow.getSelectedFile() == null) {
    MainFrame.updateStatus(mainWindow, "No file selected");
    return;
   }
   StringBuilder builder = new StringBuilder();
   builder.append("File: ");
   builder.append(mainWindow.getSelectedFile().getName());
   try {
    int width;
    int height;
    // getWidth and getHeight return -1 while the size is not yet known, so size details are added
    // only for a loaded image.
    if ((width = image.getWidth(null)) > 0 && (height = image.getHeight(null)) > 0) {
     // Example: 4288x2848 pixels is 12.21 million, shown as "12.2".
     String megapixels = new DecimalFormat("##.#").format(width * height / 1E06);
     builder.append(", Dimensions (WxH): ");
     builder.append(width);
     builder.append(" X ");
     builder.append(height);
     builder.append(" pixels (");
     builder.append(megapixels);
     builder.append(" MPix), Size: ");
     long length = mainWindow.getSelectedFile().getFile().length();
     // Bytes are divided by 1,048,576. For example, 5,242,880 bytes is shown as "5".
     builder.append(new DecimalFormat("##.##").format(length / 1.048576E06));
     builder.append(" MB, Last Modified: ");
     builder.append(new SimpleDateFormat("MMMMM dd, yyyy 'at' hh:mm aaa")
       .format(new Date(mainWindow.getSelectedFile().getFile().lastModified())).toString());
    }
   } catch (Exception ex) {
    // A failure is only logged. The status still shows at least the file name.
    MainFrame.log.error("Failed to get image size, file [" + mainWindow.selectedFile.getPath() + "]", ex);
   }
   MainFrame.updateStatus(mainWindow, builder.toString());
  }
   
  /**
  * Icon to display while image preview is being loaded.
  */
  private final ImageIcon loadingIcon = new ImageIcon(Resources.iconDir + "loading_image_preview.gif");
    
  ImageLoadWorker loader = null;
    
}
