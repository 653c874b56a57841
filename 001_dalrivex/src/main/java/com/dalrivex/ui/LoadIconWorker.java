package com.dalrivex.ui;

import java.util.ArrayList;

import javax.swing.SwingConstants;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.ThumbnailCreator;

/**
Background thumbnail loader worker class.
*/
final class LoadIconWorker extends SwingWorker {

 private ImagePreviewLabel panel;

 /**
  * Constructor.
  */
 LoadIconWorker(ImagePreviewLabel panel) {
  this.panel = panel;
 }

 /**
  * Executes in the event-dispatching thread when the background work is finished.
  */
 @Override
 protected void done() {
  // Runs on the event thread after doInBackground. Shows whatever panel.icon holds then, and
  // clears the text so only the icon appears.
  panel.setIcon(panel.icon);
  panel.setVerticalAlignment(SwingConstants.CENTER);
  panel.setHorizontalAlignment(SwingConstants.CENTER);  
  panel.setText(null);
 }

 /**
  * Executes in a background thread.
  */
 @Override
 public Object doInBackground() {
  // A one-element list, because createThumbnails takes a list. The panel is passed along with it.
  ArrayList files = new ArrayList(1);
  files.add(panel.currentFile);
  new ThumbnailCreator().createThumbnails(files, panel);
  return null;
 }
}
