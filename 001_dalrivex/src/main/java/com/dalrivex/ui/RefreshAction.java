package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
Reruns the search of the panel with its current parameters.
*/
final class RefreshAction implements ActionListener {

 private FileSearchDialog source;
 
 /**
  * Constructor.
  */
 RefreshAction(FileSearchDialog source) {
  this.source = source;
 }
 
 public final void actionPerformed(ActionEvent e) {
  // Reuses the panel's current query and filter, so the results reflect data changed since the
  // last search.
  source.search(source.getQuery(), source.getFilter());
 }

}
