package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Makes a long popup menu scroll: while it is open it shows visibleCount items between an up and
 * a down arrow item, which scroll the items while hovered. The first topFixed and last bottomFixed
 * items stay in place.
 */
final class PopupMenuStyler {
	JPopupMenu menu;
	/**
	 * All items of the menu, taken each time it opens.
	 */
	Component[] components = new Component[0];
	int selectedIndex = -1;
	int topFixed = 0;
	int bottomFixed = 0;
	int visibleCount = 15;
	int timerDelay = 125;
	/**
	 * Index of the first shown scrolling item; offset is the same value under the name the step
	 * timer uses.
	 */
	int scrollIndex = 0;
	int offset = 0;
	private RepeatMenuItem upItem;
	private RepeatMenuItem downItem;

	PopupMenuStyler(JPopupMenu menu) {
		this.menu = menu;
		upItem = new RepeatMenuItem(this, ArrowIcon.UP, -1);
		downItem = new RepeatMenuItem(this, ArrowIcon.DOWN, 1);
		menu.addPopupMenuListener(new ScrollPopupListener(this));
	}

	void updateOffset() {
		scrollIndex = offset;
		updateScroll();
	}

	/**
	 * Refills the menu with the fixed items and the visibleCount items from scrollIndex on.
	 */
	void updateScroll() {
		int scrolling = components.length - topFixed - bottomFixed;
		scrollIndex = Math.max(0, Math.min(scrollIndex, scrolling - visibleCount));
		offset = scrollIndex;
		menu.removeAll();
		for (int i = 0; i < topFixed; i++) {
			menu.add(components[i]);
		}
		if (topFixed > 0) menu.addSeparator();
		menu.add(upItem);
		for (int i = topFixed + scrollIndex; i < topFixed + scrollIndex + visibleCount; i++) {
			menu.add(components[i]);
		}
		menu.add(downItem);
		if (bottomFixed > 0) menu.addSeparator();
		for (int i = components.length - bottomFixed; i < components.length; i++) {
			menu.add(components[i]);
		}
		upItem.setEnabled(scrollIndex > 0);
		downItem.setEnabled(scrollIndex < scrolling - visibleCount);
		menu.revalidate();
		menu.repaint();
	}
}
