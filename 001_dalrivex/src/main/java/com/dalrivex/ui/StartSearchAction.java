/*
 * Starts a search from the search dialog: it reads the search fields, resets the cancel flag,
 * hides the search button and runs the search on a low-priority SearchThread.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
Handles 'Search' button click action.
*/
final class StartSearchAction implements ActionListener {

 final FileSearchDialog searchPanel;
 
 /**
  * Constructor.
  */
 StartSearchAction(FileSearchDialog searchPanel) {
  this.searchPanel = searchPanel;
 }
 
 public final void actionPerformed(ActionEvent e) {
  final List results;
  // A null result from getSearchFields means no search should start, so nothing else changes.
  if ((results = searchPanel.getSearchFields()) == null) return;
  
  searchPanel.cancelled = false;
  searchPanel.searchButton.setVisible(false);
  searchPanel.searchThread = new SearchThread(this, results);
  searchPanel.searchThread.setPriority(Thread.MIN_PRIORITY);
  searchPanel.searchThread.start();
 }
}
