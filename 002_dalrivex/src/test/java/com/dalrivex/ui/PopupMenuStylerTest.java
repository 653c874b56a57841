/*
 * Shows that PopupMenuStyler limits an open 56-item popup to 17 components: an up arrow, 15 items
 * and a down arrow. StepListener moves that window, it stops at both ends, and all 56 items come
 * back when the menu closes.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/** A long popup menu (the input-language menu) shows a scrolling window of its items while open. */
public class PopupMenuStylerTest {

	@Test
	public void longMenuScrollsWithinBoundsAndIsRestoredOnClose() {
		JPopupMenu menu = new JPopupMenu();
		PopupMenuStyler styler = new PopupMenuStyler(menu);
		JMenuItem[] items = new JMenuItem[56];
		for (int i = 0; i < items.length; i++) {
			menu.add(items[i] = new JMenuItem("Language " + i));
		}
		menu.setVisible(true);
		// up arrow, 15 items, down arrow
		assertEquals(17, menu.getComponentCount());
		assertSame(items[0], menu.getComponent(1));
		assertFalse(menu.getComponent(0).isEnabled());

		new StepListener(styler, 3).actionPerformed(null);
		assertSame(items[3], menu.getComponent(1));
		// A step of 100 stops at the end: items 41 to 55 fill slots 1 to 15 and the down arrow is
		// disabled.
		new StepListener(styler, 100).actionPerformed(null);
		assertSame(items[55], menu.getComponent(15));
		assertFalse(menu.getComponent(16).isEnabled());
		new StepListener(styler, -1).actionPerformed(null);
		// One step back from item 41 puts item 40 first.
		assertSame(items[40], menu.getComponent(1));

		menu.setVisible(false);
		assertEquals(56, menu.getComponentCount());
	}
}
