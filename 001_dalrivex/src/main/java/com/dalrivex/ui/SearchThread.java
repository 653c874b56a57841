/*
 * Thread that runs the owner's search panel indexAndSearch over the given items off the calling
 * thread.
 */
package com.dalrivex.ui;

import java.util.List;

final class SearchThread extends Thread {
	
	private List items;
	private StartSearchAction owner;
	
	SearchThread(StartSearchAction owner, List items) {
		this.owner = owner;
		this.items = items;
	}
			
	public final void run() {
		owner.searchPanel.indexAndSearch(items);		
	}
}
