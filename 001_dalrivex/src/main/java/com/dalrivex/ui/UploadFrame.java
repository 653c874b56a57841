/*
 * Drives an upload window from callbacks made on an upload thread. accepts screens each file's
 * metadata, and setTotalBytes records the real byte count of the file in currentFile.
 * reportProgress adds byte increments, and finished resets the per-file bar, while isCanceled
 * exposes the flag that cancelUpload sets. totalLength, totalUploaded, currentLength and
 * currentUploaded are shared across these calls, and widget changes are passed to
 * DialogUtils.onEventThread. The class also builds thumbnail strips and a yes/no dialog that asks
 * whether to continue.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

import com.dalrivex.database.FileListModel;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.site.UploadProgressListener;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Resources;

/**
 * Base window for an upload run: shows total and per-file progress bars and receives progress
 * callbacks. Subclasses supply startUpload.
 */
public abstract class UploadFrame extends JFrame implements UploadProgressListener {
	private JPanel contentPanel = null;
	private JProgressBar totalProgressBar = null;
	private JProgressBar currentProgressBar = null;
	protected JButton uploadButton = null;
	protected JButton cancelButton = null;
	protected JButton closeButton = null;
	private JLabel statusLabel = null;
	private JPanel mainPanel = null;
	
	/**
	 * Set by cancelUpload and cleared by resetUpload and by each setVisible(true); the upload side
	 * reads it through isCanceled.
	 */
	protected boolean canceled = false;
	/**
	 * Byte total for the whole batch; setTotalBytes corrects it file by file as the real upload
	 * sizes become known.
	 */
	protected long totalLength = 0;
	protected long totalUploaded = 0;
	protected long currentUploaded = 0;
	protected long currentLength = 0;
	/**
	 * volatile because it is written on the event thread and read by the thread that polls in
	 * showContinueDialog.
	 */
	protected volatile boolean continueUpload = false;
	/**
	 * The file being sent now; setTotalBytes reads its length, so it has to be set before that
	 * call.
	 */
	protected UploadItem currentFile = null; 
	/**
	 * Keyed by file path, so a file rejected twice keeps one entry; the map is created on the
	 * first rejection.
	 */
	protected HashMap  rejectedFiles = null;
	/**
	 * Shared by all instances and created on the first constructor call.
	 */
	static Logger logger = null;  
	private MainFrame controller = null;     
	
	/**
	 * @return the controller
	 */
	public final MainFrame getController() {
		return controller;
	}   
	
	public UploadFrame(MainFrame controller) {
		super();
		if (logger == null)
			logger = Logger.getLogger(UploadFrame.class); 
		this.controller = controller;
	}
	
	/**
	 * A thumbnail strip for the given files, with no site and no upload queue attached.
	 */
	public final JScrollPane createThumbnailPane(List files, boolean modifiable) {
		return createFilePane(files, null, null, modifiable);
	}
	
	public final JScrollPane createPreviewPane(List files, UploadSite2 site) {
		// Each queued item's file is wrapped as an ImageFile for display, and the original list is
		// passed on as the upload queue.
		List images = new ArrayList(files.size());
		for (int c = 0; c < files.size(); c++) {
			images.add(ImageFile.fromFile(((UploadItem) files.get(c)).getFile()));
		}
		return createFilePane(images, site, files, true);
	}
	
	private JScrollPane createFilePane(List files, UploadSite2 site, List uploadQueue, boolean modifiable) {
		// Shows one horizontally wrapping row in a scroll pane that always shows a horizontal bar
		// and never a vertical one.
		KeywordList list = new KeywordList(new FileListModel(files), 1);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(1);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		list.setScrollPane(scrollPane);
		scrollPane.addAncestorListener(new ScrollPaneAncestorListener(this, list));
		// The mouse handler gets the displayed files, the site and the queue; for a thumbnail
		// strip the site and queue are null.
		list.addMouseListener(new QueueListMouseHandler(this, list, modifiable, files, site, uploadQueue));
		return scrollPane;
	}
	
	/**
	 * Stacks the given scroll panes in one column and asks whether to go on. The dialog is made
	 * and shown on the event dispatch thread and is non-modal, so this thread polls every 100 ms
	 * until it is hidden. It then returns continueUpload, which this method never assigns itself.
	 */
	public final boolean showContinueDialog(final Component owner, final List uploadedFilesView) {
		JDialog dialogPane = DialogUtils.onEventThread(new Callable<JDialog>() { public JDialog call() {
		JPanel panel1 = new JPanel();
		JScrollPane scrollPane = new JScrollPane(panel1);
		scrollPane.setPreferredSize(new Dimension(800, 600));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel1.setLayout(null);
		int h = 0;
		// Each pane is placed by hand at 155-pixel steps in a null layout; e.g. three panes sit at
		// y=0, 155 and 310, and the panel becomes 465 high.
		for (int c = 0; c < uploadedFilesView.size(); c++) {
			((JScrollPane) uploadedFilesView.get(c)).setBounds(new Rectangle(0, h, 785, 155));
			panel1.add((Component) uploadedFilesView.get(c));
			h += 155;
		}
		// A null layout computes no size, so the preferred height set here is what tells the
		// scroll pane how far it can scroll.
		panel1.setPreferredSize(new Dimension(785, h));
		panel1.setSize(panel1.getPreferredSize());
		JOptionPane optionPane = new JOptionPane();
		optionPane.setOptions(new Object[] { "Yes", "No" });
		optionPane.setMessage(scrollPane);
		// The answer is stored before the dialog's own listener hides it and the loop below returns.
		optionPane.addPropertyChangeListener(new OptionPaneValueListener(UploadFrame.this, optionPane));
		JDialog dialogPane = optionPane.createDialog(owner, "Continue uploading files?");
		// If the dialog were modal, setVisible here would block until the user answered, and the
		// Callable would hand back a dialog that was already hidden.
		dialogPane.setModal(false);
		dialogPane.setVisible(true);
		return dialogPane;
		} });
		try {
			// This wait must run off the event dispatch thread; sleeping there would stall the
			// thread that handles the dialog, so it would never be hidden.
			while (dialogPane.isVisible()) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait early, and whatever continueUpload holds at that moment
			// is returned.
			logger.error(e);
		}
		return continueUpload;
	}

	/**
	 * Subclasses override this to get a larger window; initialize applies the size.
	 */
	protected Dimension getDialogSize() {
		return new Dimension(400, 130);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	protected void initialize() {
		// The constructor does not build the window, so a subclass has to call this before showing
		// it.
		this.setSize(getDialogSize());
		this.setContentPane(createContentPanel());
		this.setResizable(false);
		this.setTitle("Upload selected images");
		// Centres the window over the main frame.
		this.setLocationRelativeTo(controller);
		this.setIconImage(new ImageIcon(Resources.iconDir + "application_icon.gif").getImage());
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel createContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

			// Built only once; later calls return the same panel.
			contentPanel.add(createMainPanel());

			contentPanel.add(javax.swing.Box.createVerticalStrut(2));
			contentPanel.add(createToolbar());
			contentPanel.add(javax.swing.Box.createVerticalStrut(2));
			contentPanel.add(createStatusBarPanel());
			contentPanel.add(javax.swing.Box.createVerticalStrut(2));
		}
		return contentPanel;
	}
	/** 
	 * This method initializes mainPanel	
	 * @return 	javax.swing.JPanel
	 */
	protected final JPanel createMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("mainPanel");
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.add(javax.swing.Box.createVerticalStrut(2));
			
			//Progress bars
 			JPanel progressContainer = new JPanel();
			progressContainer.setLayout(new javax.swing.BoxLayout(progressContainer, BoxLayout.Y_AXIS));
			JPanel totalrow = new JPanel();
			totalrow.setLayout(new BoxLayout(totalrow, javax.swing.BoxLayout.X_AXIS));
			totalrow.add(Box.createHorizontalStrut(5));
			JLabel totalLabel = new JLabel("Total progress:");
			// One shared size gives both labels an 80-pixel column, so the two bars start at the
			// same x.
			Dimension d = new Dimension(80, 22);
			totalLabel.setMinimumSize(d);
			totalLabel.setPreferredSize(d);
			totalLabel.setMinimumSize(d);
			totalrow.add(totalLabel);
			totalrow.add(getTotalProgressBar());
			totalrow.add(Box.createHorizontalStrut(5));
			progressContainer.add(totalrow);
			progressContainer.add(Box.createVerticalStrut(2));
			JPanel currentrow = new JPanel();
			currentrow.setLayout(new BoxLayout(currentrow, javax.swing.BoxLayout.X_AXIS));
			currentrow.add(Box.createHorizontalStrut(5));
			JLabel currentLabel = new JLabel("Current file:");
			currentLabel.setMinimumSize(d);
			currentLabel.setPreferredSize(d);
			currentLabel.setMinimumSize(d);
			currentrow.add(currentLabel);
			currentrow.add(getCurrentProgressBar());
			currentrow.add(Box.createHorizontalStrut(5));
			progressContainer.add(currentrow);
			mainPanel.add(progressContainer);
			mainPanel.add(Box.createVerticalStrut(5));
			
			// The glue absorbs extra height, so the toolbar and the status row stay at the bottom.
			mainPanel.add(Box.createVerticalGlue());
			mainPanel.add(createToolbar());
			JPanel statusrow = new JPanel();
			statusrow.setLayout(new BoxLayout(statusrow, javax.swing.BoxLayout.X_AXIS));
			statusrow.add(Box.createHorizontalStrut(2));
			statusrow.add(getStatusLabel());
			statusrow.add(javax.swing.Box.createHorizontalStrut(2));
			mainPanel.add(javax.swing.Box.createVerticalStrut(2));
			mainPanel.add(statusrow);
			mainPanel.add(javax.swing.Box.createVerticalStrut(2));
		}
		
		return mainPanel;
	}
	
	protected final JPanel createStatusBarPanel() {
		JPanel statusbar = new JPanel();
		statusbar.setLayout(new BoxLayout(statusbar, javax.swing.BoxLayout.X_AXIS));
		statusbar.add(Box.createHorizontalStrut(2));
		statusbar.add(getStatusLabel());
		statusbar.add(javax.swing.Box.createHorizontalStrut(2));
		return statusbar;
	}
	
	/**
	 * Makes a new panel on each call but places the same lazily created buttons in it.
	 */
	protected JPanel createToolbar() {
		JPanel toolbar = new JPanel();
		toolbar.setLayout(new javax.swing.BoxLayout(toolbar, BoxLayout.X_AXIS));
		toolbar.add(Box.createHorizontalStrut(5));
		toolbar.add(getUploadButton());
		// The two glues spread the buttons: Upload at the left, Cancel in the middle, Close at the
		// right.
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(getCancelButton());
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(getCloseButton());
		toolbar.add(Box.createHorizontalStrut(5));
		return toolbar;
	}

	/** 
	 * This method initializes totalProgressBar	
	 * @return  javax.swing.JProgressBar
	 */
	private JProgressBar getTotalProgressBar() {
		if (totalProgressBar == null) {
			totalProgressBar = new JProgressBar(0, 100);
			totalProgressBar.setStringPainted(true);
			totalProgressBar.setValue(0);
			totalProgressBar.setToolTipText("Total batch upload progress");
		}
		return totalProgressBar;
	}

	/** 
	 * This method initializes currentProgressBar	
	 * @return 	javax.swing.JProgressBar
	 */
	protected final JProgressBar getCurrentProgressBar() {
		if (currentProgressBar == null) {
			currentProgressBar = new JProgressBar(0, 100);
			currentProgressBar.setStringPainted(true);
			currentProgressBar.setValue(0);
			currentProgressBar.setToolTipText("Current file upload progress");
		}
		return currentProgressBar;
	}

	/** 
	 * This method initializes uploadButton	
	 * @return 	javax.swing.JButton
	 */
	protected final JButton getUploadButton() {
		if (uploadButton == null) {
			uploadButton = new JButton("Upload");
			uploadButton.addActionListener(new ClearAction(this));
		}
		return uploadButton;
	}

	/** 
	 * This method initializes cancelButton	
	 * @return 	javax.swing.JButton
	 */
	protected final JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			// Disabled until an upload runs; resetUpload disables it again.
			cancelButton.setEnabled(false);
			cancelButton.addActionListener(new CancelUploadListener(this));
		}
		return cancelButton;
	}

	/** 
	 * This method initializes closeButton	
	 * @return 	javax.swing.JButton
	 */
	protected final JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton("Close");
			closeButton.addActionListener(new CloseActionListener(this));
		}
		return closeButton;
	}
	
	protected void close() {
		setVisible(false);
		// Hides the window first, then returns the bars, buttons, title and status to the idle
		// state.
		resetUpload();
	}
	
	private void resetCurrentProgress() {
		// The range is reset to 0 to 100 before the value, in case a run changed the bounds.
		getCurrentProgressBar().setMinimum(0);
		getCurrentProgressBar().setMaximum(100);
		getCurrentProgressBar().setValue(0);
	}
	
	protected final void resetUpload() {
		DialogUtils.onEventThread(new Runnable() { public void run() {
		getTotalProgressBar().setMinimum(0);
		getTotalProgressBar().setMaximum(100);
		getTotalProgressBar().setValue(0);
		resetCurrentProgress();
		getUploadButton().setEnabled(true);
		getCancelButton().setEnabled(false);
		getCloseButton().setEnabled(true);
		setTitle("Upload selected images");
		setStatus("Press 'Upload' button to start the upload");
		} });
		// The flag is cleared on the calling thread, while the widget resets go through
		// onEventThread.
		canceled = false;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible == true) {
			// Showing the window clears any cancel left over from an earlier run; hiding it keeps
			// the flag.
			canceled = false;
		}
		super.setVisible(visible);
	}
	
	protected abstract void startUpload();
	
	protected JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			statusLabel.setText("Click \"Upload\" button to start uploading files");
			statusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return statusLabel;
	}
	
	protected final void setStatus(final String message) {
		// Called from the upload and scan threads too.
		DialogUtils.onEventThread(new Runnable() { public void run() { getStatusLabel().setText(message); } });
	}
	
	public final boolean accepts(UploadItem item) {
		controller.getKeywordIndexer();
		boolean metadataOK = KeywordIndexer.hasValidMetadata(ImageFile.fromFile(item.getFile()), false);
		// A file that fails the check is kept in rejectedFiles and named on the status line;
		// either way the check result is returned to the caller.
		if (metadataOK == false) {
			if (rejectedFiles == null) {
				rejectedFiles = new HashMap();
			}
			rejectedFiles.put(item.getFile().getPath(), item);
			setStatus("File " + item.getFile().getName() + " rejected");
		} else {
			setStatus("File " + item.getFile().getName() + " accepted");
		}
		return metadataOK;
	}
	
	public final boolean isCanceled() {
		return canceled;
	}

	public final void setTotalBytes(long totalBytes) {
		if (logger.isDebugEnabled())
			logger.debug("File " + currentFile.getFile().getPath() + ": upload started. Total file data length " + totalBytes + " bytes");
		// Replaces the file's on-disk length in the batch total with the byte count the upload
		// will send; e.g. a 1000-byte file sent as 1200 bytes raises totalLength by 200.
		totalLength -= currentFile.getFile().length();
		totalLength += totalBytes;
		currentLength = totalBytes;
		// Restarts the per-file counter, so the current bar counts from zero for this file.
		currentUploaded = 0;
	}
	
	/**
	 * byteCount is the increment since the last call, not a running total; 2500 of 10000 bytes
	 * gives 25. A zero length makes the ratio NaN or infinite. The cast then yields 0 or
	 * Integer.MAX_VALUE, and the bar model clamps that to 0..100. The bars are set on the event
	 * dispatch thread, and the upload waits for that, so a cancel clicked there is seen at once.
	 */
	public final void reportProgress(long byteCount) {
		totalUploaded += byteCount;
		currentUploaded += byteCount;
		final int total = (int) (((double) totalUploaded / (double) totalLength) * 100D);
		final int current = (int) (((double) currentUploaded / (double) currentLength) * 100D);
		DialogUtils.onEventThread(new Runnable() { public void run() {
		getTotalProgressBar().setValue(total);
		getCurrentProgressBar().setValue(current);
		} });
	}

	public final void finished() {
		if (logger.isDebugEnabled())
			logger.debug("File upload finished");
		// The current bar goes back to 0 to 100 at zero, while the total bar keeps its value
		// across files.
		DialogUtils.onEventThread(new Runnable() { public void run() { resetCurrentProgress(); } });
	}
	
	protected final void cancelUpload() {
		logger.info("File upload canceled");
		// Only sets the flag; the running upload learns of it through isCanceled.
		canceled = true; 
	}

}
