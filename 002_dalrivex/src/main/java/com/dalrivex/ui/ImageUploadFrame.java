/*
 * Base upload window: two progress bars, Upload, Cancel and Close buttons and a status line,
 * acting as the UploadListener that turns byte counts into percentages. confirmQueuedUploads reads
 * rows with uploadStatus 1 from the database, builds one thumbnail strip per site and waits for a
 * Yes/No answer. markUploaded posts each file with its channel list to the remote API and writes
 * the returned id and per-channel status back. Subclasses supply startUpload, and Swing changes
 * made from other threads go through DialogUtil.onEventThread.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;
import org.json.JSONObject;

import com.dalrivex.db.DbProperties;
import com.dalrivex.db.FileListModel;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.net.ApiClient;
import com.dalrivex.net.FileRef;
import com.dalrivex.net.ProgressFilePart;
import com.dalrivex.net.UploadListener;
import com.dalrivex.icons.AppResources;
import com.dalrivex.icons.SystemUtils;

public abstract class ImageUploadFrame extends JFrame implements UploadListener {
	private JPanel contentPanel = null;
	private JProgressBar totalProgressBar = null;
	private JProgressBar currentProgressBar = null;
	protected JButton uploadButton = null;
	protected JButton cancelButton = null;
	protected JButton closeButton = null;
	private JLabel statusLabel = null;
	private JPanel mainPanel = null;
	/**
	 * Set by cancelUpload and cleared by resetProgress and by showing the window; isCanceled
	 * reports it.
	 */
	protected boolean canceled = false;
	/**
	 * totalBytes and totalBytesUploaded cover the whole batch, while fileBytes and
	 * fileBytesUploaded cover only the current file and are reset by onStart.
	 */
	protected long totalBytes = 0;
	protected long totalBytesUploaded = 0;
	protected long fileBytesUploaded = 0;
	protected long fileBytes = 0;
	/**
	 * Written by OptionPaneListener on the event thread and read by confirmUpload on the waiting
	 * thread, hence volatile.
	 */
	protected volatile boolean confirmed = false;
	/**
	 * File being sent by markUploaded; onStart reads its disk length, so it must be set first.
	 */
	protected FileRef currentFile = null;
	/**
	 * Also used by the package's listener classes; the first frame constructed creates it.
	 */
	static Logger logger = null;
	private MainWindow mainWindow = null;
	public final MainWindow getMainWindow() {
		return mainWindow;
	}
	public ImageUploadFrame(MainWindow aMainWindow) {
		if (logger == null) {
			logger = Logger.getLogger(ImageUploadFrame.class);
		}
		mainWindow = aMainWindow;
	}
	/**
	 * Turns one site's FileRefs into ImageFiles and shows them in a single wrapped row that
	 * scrolls only sideways; the mouse adapter keeps the site name for deletions.
	 */
	private JScrollPane createImageQueuePane(List images,
	                                         final String siteName)
	{
		List files = new ArrayList(images.size());
		for (Iterator iterator = images.iterator(); iterator.hasNext();) {
			FileRef file = (FileRef) iterator.next();
			files.add(ImageFile.forFile(file.getFile()));
		}
		final FileList fileList = new FileList(new FileListModel(files), 1);
		fileList.setLayoutOrientation(JList.HORIZONTAL_WRAP); 
		fileList.setVisibleRowCount(1);
		JScrollPane listScroller = new JScrollPane(fileList);
		listScroller.setHorizontalScrollBarPolicy(
		    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		listScroller.setVerticalScrollBarPolicy(
		    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		fileList.attachScrollPane(listScroller);
		listScroller.addAncestorListener(new ScrollPaneAncestorListener(this, fileList));
		fileList.addMouseListener(new QueueMouseAdapter(this, fileList, siteName));    	
		return listScroller;  
	}
	/**
	 * Stacks every site strip in one dialog, made and shown on the event dispatch thread, and
	 * waits until the dialog is hidden, then returns the user's answer.
	 */
	private boolean confirmUpload(final Component parent, final List uploads) {
		final JDialog dialog = DialogUtil.onEventThread(new Callable<JDialog>() { public JDialog call() {
		JScrollPane sp = null;
		JPanel panel = new JPanel();
		sp = new JScrollPane(panel);
		sp.setPreferredSize(new Dimension(800, 600));
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.setLayout(null);
		// Strips are placed by hand with a null layout: strip i sits at y = 155 * i, so three
		// strips end at 465 and the panel's preferred height becomes 465, which the outer pane
		// scrolls.
		int h = 0;
		int hh = 155;
		for (int i = 0; i < uploads.size(); i++) {
			((JScrollPane) uploads.get(i)).setBounds(new Rectangle(0, h, 785, hh));
			panel.add(((JScrollPane) uploads.get(i)));
			h += hh;
		}
		panel.setPreferredSize(new Dimension(785, h));
		panel.setSize(panel.getPreferredSize());
		final JOptionPane optionPane = new JOptionPane();
		optionPane.setOptions(new Object[]{"Yes", "No"});
		optionPane.setMessage(sp);
		// The answer is stored before the dialog's own listener hides it and the loop below returns.
		optionPane.addPropertyChangeListener(new OptionPaneListener(ImageUploadFrame.this, optionPane));
		// link Option Pane to Dialog
		final JDialog dialog = optionPane.createDialog(parent, "Continue uploading files?");
		// Non-modal, so showing the dialog returns at once from the event-thread call and the
		// caller polls instead.
		dialog.setModal(false);
		dialog.setVisible(true);
		return dialog;
		} });
		try {
			// The pane's own dialog hides itself after any answer, and closing the window sets the
			// value to null, which counts as No; an interrupt ends the wait with whatever
			// confirmed holds.
			while (dialog.isVisible()) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			logger.error(e);
		}
		return confirmed;
	}
	protected Dimension getWindowSize() {
		return new Dimension(400, 130);
	}
	/**
	 * The base constructor builds no components; a subclass calls this, as AutoStartUploadFrame's
	 * constructor does, to size, fill and place the window.
	 */
	protected void initialize() {
		this.setSize(getWindowSize());
		this.setContentPane(getContentPanel());
		this.setResizable(false);
		this.setTitle("Upload selected images");
		this.setLocationRelativeTo(mainWindow);
		this.setIconImage(new ImageIcon((AppResources.iconDir + "application_icon.gif")).getImage());
	}
	/**
	 * Built on the first call and cached, so later calls return the same panel.
	 */
	protected JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
			contentPanel.add(createMainPanel());
			contentPanel.add(Box.createVerticalStrut(2));
			contentPanel.add(createControlPanel());
			contentPanel.add(Box.createVerticalStrut(2));
			contentPanel.add(createStatusPanel());
			contentPanel.add(Box.createVerticalStrut(2));
		}
		return contentPanel;
	}
	/**
	 * Also cached; each progress row holds an 80x22 label, the bar and 5-pixel side struts.
	 */
	protected final JPanel createMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("mainPanel");
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			mainPanel.add(Box.createVerticalStrut(2));
			JPanel progress = new JPanel();
			progress.setLayout(new BoxLayout(progress, BoxLayout.Y_AXIS));
			JPanel progressPanel = new JPanel();
			progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.X_AXIS));
			progressPanel.add(Box.createHorizontalStrut(5));
			Dimension d = new Dimension(80, 22);
			JLabel label = new JLabel("Total progress:");
			label.setMinimumSize(d);
			label.setPreferredSize(d);
			label.setMinimumSize(d);
			progressPanel.add(label);
			progressPanel.add(getTotalProgressBar());
			progressPanel.add(Box.createHorizontalStrut(5));
			progress.add(progressPanel);
			progress.add(Box.createVerticalStrut(2));
			progressPanel = new JPanel();
			progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.X_AXIS));
			progressPanel.add(Box.createHorizontalStrut(5));
			label = new JLabel("Current file:");
			label.setMinimumSize(d);
			label.setPreferredSize(d);
			label.setMinimumSize(d);
			progressPanel.add(label);
			progressPanel.add(getCurrentProgressBar());
			progressPanel.add(Box.createHorizontalStrut(5));
			progress.add(progressPanel);
			mainPanel.add(progress);
			mainPanel.add(Box.createVerticalStrut(5));
			mainPanel.add(Box.createVerticalGlue());
			mainPanel.add(createControlPanel());
			JPanel statusPanel = new JPanel();
			statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
			statusPanel.add(Box.createHorizontalStrut(2));
			statusPanel.add(getStatusLabel());
			statusPanel.add(Box.createHorizontalStrut(2));
			mainPanel.add(Box.createVerticalStrut(2));
			mainPanel.add(statusPanel);
			mainPanel.add(Box.createVerticalStrut(2));
		}
		return mainPanel;
	}
	protected final JPanel createStatusPanel() {
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		statusPanel.add(Box.createHorizontalStrut(2));
		statusPanel.add(getStatusLabel());
		statusPanel.add(Box.createHorizontalStrut(2));
		return statusPanel;
	}
	/**
	 * Builds a new panel on each call, but the buttons inside are the single instances from their
	 * getters.
	 */
	protected JPanel createControlPanel() {
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
		controlPanel.add(Box.createHorizontalStrut(5));
		controlPanel.add(getUploadButton());
		controlPanel.add(Box.createHorizontalGlue());
		controlPanel.add(getCancelButton());
		controlPanel.add(Box.createHorizontalGlue());
		controlPanel.add(getCloseButton());
		controlPanel.add(Box.createHorizontalStrut(5));
		return controlPanel;
	}
	/**
	 * Both bars use a 0..100 scale because onProgress feeds them whole percentages.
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
	private JProgressBar getCurrentProgressBar() {
		if (currentProgressBar == null) {
			currentProgressBar = new JProgressBar(0, 100);
			currentProgressBar.setStringPainted(true);
			currentProgressBar.setValue(0);
			currentProgressBar.setToolTipText("Current file upload progress");
		}
		return currentProgressBar;
	}
	/**
	 * Each button is made once; its listener gets this frame and reads the button fields directly.
	 */
	protected final JButton getUploadButton() {
		if (uploadButton == null) {
			uploadButton = new JButton("Upload");
			uploadButton.addActionListener(new UploadButtonListener(this));
		}
		return uploadButton;
	}
	protected final JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Cancel");
			// Starts disabled; the cancel listener and resetProgress turn it off again.
			cancelButton.setEnabled(false);
			cancelButton.addActionListener(new CancelButtonListener(this));
		}
		return cancelButton;
	}
	protected final JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton("Close");
			closeButton.addActionListener(new CloseButtonListener2(this));
		}
		return closeButton;
	}
	/**
	 * Hides the window and restores bars, buttons, title and status, so the next showing starts
	 * fresh.
	 */
	protected void close() {
		this.setVisible(false);
		resetProgress();
	}
	private void resetCurrentProgress() {
		getCurrentProgressBar().setMinimum(0);
		getCurrentProgressBar().setMaximum(100);
		getCurrentProgressBar().setValue(0);
	}
	/**
	 * The widgets are reset on the event thread, while canceled is cleared directly on the calling
	 * thread.
	 */
	protected final void resetProgress() {
		DialogUtil.onEventThread(new Runnable() { public void run() {
		getTotalProgressBar().setMinimum(0);
		getTotalProgressBar().setMaximum(100);
		getTotalProgressBar().setValue(0);
		resetCurrentProgress();
		getUploadButton().setEnabled(true);
		getCancelButton().setEnabled(false);
		getCloseButton().setEnabled(true);
		ImageUploadFrame.this.setTitle("Upload selected images");
		setStatus("Press 'Upload' button to start the upload");
		} });
		canceled = false;
	}
	/**
	 * Showing the window clears a cancel left over from earlier, so it can't stop the next upload.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			canceled = false;
		}
		super.setVisible(b);
	}
	protected JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			statusLabel.setText("Click \"Upload\" button to start uploading files");
			statusLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		}
		return statusLabel;
	}
	protected final void setStatus(final String status) {
		// Called from the upload thread too.
		DialogUtil.onEventThread(new Runnable() { public void run() { getStatusLabel().setText(status); } });
	}
	/**
	 * Only the current-file bar is reset; the total bar keeps its value across files.
	 */
	@Override
	public final void finished() {
		if (logger.isDebugEnabled()) {
			logger.debug("File upload finished");
		}
		DialogUtil.onEventThread(new Runnable() { public void run() { resetCurrentProgress(); } });
	}
	@Override
	public final boolean isCanceled() {
		return canceled;
	}
	/**
	 * numBytes is an increment, not a running total. Example: 300 of 1200 total bytes sets the bar
	 * to 25. If a denominator is 0, the double division gives NaN (cast to 0) or Infinity (clamped
	 * by the bar to 100). The bars are set on the event dispatch thread, and the upload waits for
	 * that, so a cancel clicked there is seen at once.
	 */
	@Override
	public final void onProgress(long numBytes) {
		// The percentages are worked out here and captured as final ints, so the runnable never
		// reads the counters later.
		totalBytesUploaded += numBytes;
		fileBytesUploaded += numBytes;
		final int total = (int) ((double) totalBytesUploaded / totalBytes * 100.0);
		final int current = (int) ((double) fileBytesUploaded / fileBytes * 100.0);
		DialogUtil.onEventThread(new Runnable() { public void run() {
		getTotalProgressBar().setValue(total);
		getCurrentProgressBar().setValue(current);
		} });
	}
	/**
	 * Counts the current file in totalBytes by the size reported for this upload instead of its
	 * disk length. Example: a 1000-byte file sent as 1200 bytes raises totalBytes by 200.
	 * currentFile must be set beforehand.
	 */
	@Override
	public final void onStart(long fileBytes) {
		if (logger.isDebugEnabled()) {
			logger.debug("File " + currentFile.getFile().getPath()
			             + ": upload started. Total file data length "
			             + fileBytes + " bytes");
		}
		totalBytes -= currentFile.getFile().length();
		totalBytes += fileBytes;
		this.fileBytes = fileBytes;
		fileBytesUploaded = 0;
	}
	/**
	 * Only sets the flag; nothing here interrupts the upload thread.
	 */
	protected final void cancelUpload() {
		logger.info("File upload canceled");
		canceled = true;
	}
	abstract protected  void startUpload();
	/**
	 * Times are in milliseconds, cut to whole seconds: 3,725,000 ms gives 1 hour 2 min 5 sec.
	 * Speed is 8 * bytes / (1024 * seconds), with seconds floored at 1: 2,048,000 bytes in 10 s
	 * gives 1600. Per-file averages appear only when more than one file was sent.
	 */
	protected final void showUploadSummary(long startTime, long endTime, int count, long bytesTotal) {
		long diff = (endTime - startTime) / 1000; // seconds
		long hours = diff / 3600;
		long minutes = (diff - hours * 3600) / 60;
		long seconds = diff - hours * 3600 - minutes * 60;
		StringBuilder message = new StringBuilder();
		message.append(count).append(count > 1 ? " files were" : " file was");
		message.append(" uploaded to Lightburner.com in ");
		if (hours > 0) {
			message.append(hours).append(" hours ");
		}
		message.append(minutes + " min ").append(seconds + " sec");
		message.append("\n\n");
		message.append("Lightburner automatically distributes your artwork to selected destinations, no action required\n");
		message.append(
		    "After the distribution you might need to login into stock sites and complete your submission\n");
		message.append(
		    "by selecting categories, adding model releases etc\n");
		message.append(
		    "Until you do that your files may not be transfered for human inspection!\n");
		message.append(
		    "\nImages may NOT appear immediately on all sites.\n" +
		    "Some sites can have significant delay showing freshly uploaded files\n");
		message.append("\n");

		message.append("Total bytes uploaded: " + bytesTotal / 1024 + " KB\n");
		message.append("Average upload speed: " + 8 * bytesTotal / (1024 * Math.max(diff, 1)) + " Kbps\n");
		if (count > 1) {
			message.append("Average file size: " + (int) (bytesTotal / (count * 1024.0)) + " KB\n");
			message.append("Average file upload time: " + diff / count + " secs\n");
		}
		DialogUtil.showMessage(this, message.toString(), "Files upload finished");
	}
	/**
	 * Groups rows by channel name, closing the statement even on failure, builds a titled strip
	 * per site and returns the answer; with no rows the dialog shows an empty panel.
	 */
	public final boolean confirmQueuedUploads(Connection c) throws SQLException {
		Map<String, List<FileRef>> uploads = new HashMap<String, List<FileRef>>(10);
		String sql = "SELECT f.path, c.name FROM upload_files uf, files f, channels c " +
		             "WHERE f.id=uf.fid AND c.cid=uf.sid AND uf.uploadStatus=1";
		Statement st = c.createStatement();
		try {
		ResultSet rs = st.executeQuery(sql);
		while (rs.next()) {
			List<FileRef> files = uploads.get(rs.getString("name"));
			if (files == null) {
				files = new ArrayList<FileRef>(20);
				uploads.put(rs.getString("name"), files);
			}
			files.add(new FileRef(new File(rs.getString("path"))));
		}
		} finally {
			st.close();
		}
		// The strips follow HashMap iteration order, not query order.
		final List<JScrollPane> panes = new ArrayList<JScrollPane>(uploads.size());
		// The strips are made on the event dispatch thread, as the Substance skins require.
		DialogUtil.onEventThread(new Runnable() { public void run() {
		for (Map.Entry<String, List<FileRef>> entry : uploads.entrySet()) {
			JScrollPane sp = createImageQueuePane(entry.getValue(), entry.getKey());
			sp.setColumnHeaderView(new JLabel("<html><b>" + entry.getKey() + ":</b> follow files are ready for upload</html>"));
			sp.setToolTipText("Files ready for upload to " + entry.getKey());
			panes.add(sp);
		}
		} });
		// confirmUpload sleeps this thread until the dialog closes, so calling this on the event
		// thread would leave the dialog unable to take a click.
		return confirmUpload(this, panes);
	}
	/**
	 * filesForUpload maps a path to a comma-separated list of channel ids, and fileIds maps a path
	 * to its Integer file id. For each file it posts a multipart request and reads "id" from the
	 * JSON reply. It then stores the file's MD5 and that id, and gives every channel's
	 * upload_files row status 2, onSiteStatus 7 and the start and end times. Any failure stops the
	 * remaining files, while earlier files stay updated.
	 */
	public final void markUploaded(Connection c,
	                               HashMap filesForUpload,
	                               HashMap fileIds) {
		try
		{
			// upload files to Lightburner
			ApiClient apiClient = new ApiClient(
			    DbProperties.get("Lightburner.username"),
			    DbProperties.get("Lightburner.password"));
			for (Iterator iterator = filesForUpload.entrySet().iterator();iterator.hasNext();)
			{
				Map.Entry entry = (java.util.Map.Entry)iterator.next();
				// onStart reads currentFile, so it is set before the post begins.
				currentFile = new FileRef(new File((String)entry.getKey()));
				long startTime = System.currentTimeMillis();
				ProgressFilePart filePart = new ProgressFilePart(this, "file", new File((String)entry.getKey()));
				filePart.setContentType("image/pjpeg");
				Part[] parts = {
				    filePart,
				    new StringPart("channels", (String)entry.getValue()),
				    new StringPart("action", "uploadMedia")
				};

				String response = apiClient.postRequest(parts);
				JSONObject jsonResponse = new JSONObject(response);
				String lbId = jsonResponse.getString("id");
				// mark file as uploaded
				PreparedStatement pstmt = c.prepareStatement("UPDATE files SET signature=?, lb_id=? WHERE path=?");
				pstmt.setString(1, SystemUtils.md5OfFile(new File((String)entry.getKey())));
				pstmt.setString(2, lbId);
				pstmt.setString(3, (String)entry.getKey());
				pstmt.execute();
				pstmt.close();
				// save start, end time and onSiteStatus for each channel
				pstmt = c.prepareStatement("UPDATE upload_files SET uploadStatus=2"
				                           +", onSiteStatus=?, startTime=?, endTime=? "
				                           +" WHERE fid=? AND sid=?");
				// Example: "3,12" updates the rows for sid 3 and sid 12, each with its own end
				// time.
				String channels[] = ((String)entry.getValue()).split(",");
				for(int i=0;i<channels.length;i++)
				{
					pstmt.setInt(1, 7);
					pstmt.setLong(2, startTime);
					pstmt.setLong(3, System.currentTimeMillis());
					pstmt.setInt(4, ((Integer)fileIds.get((String)entry.getKey())).intValue());
					pstmt.setInt(5, Integer.parseInt(channels[i]));
					pstmt.execute();
				}
				pstmt.close();
			}
		}
		catch (Throwable e)
		{
			// Passes the original Throwable on unchanged, checked or not.
			throw sneakyThrow(e);
		}
	}
	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original object is thrown; the RuntimeException
		// return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
	
}
