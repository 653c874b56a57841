/*
 * Keeps the scrolled view of a popup menu in step with the menu showing and hiding, working
 * directly on the shared fields of its PopupMenuStyler. Before the menu shows, it saves the menu's
 * components and moves the scroll window so the selected item is included. When the menu hides or
 * is cancelled, it puts those saved components back.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ScrollPopupListener implements PopupMenuListener {

    private PopupMenuStyler owner;

    ScrollPopupListener( PopupMenuStyler owner ) {
	this.owner=owner;
    }

    // popup menu listener methods

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
	owner.components=owner.menu.getComponents();
	// Only an item in the scrolling part, between the fixed top and bottom items, is brought into
	// view.
	if( owner. selectedIndex>=owner.topFixed && owner.selectedIndex<=owner.components.length-owner.bottomFixed ) {
	    if( owner.selectedIndex>=owner.scrollIndex+owner.visibleCount || owner.selectedIndex<owner.scrollIndex ) {
		// Clamps scrollIndex so the selection lands inside the visible run: with scrollIndex 0,
		// visibleCount 5 and selectedIndex 8, min gives 0 and max gives 4, so items 4 to 8 are
		// shown.
		owner.scrollIndex=Math.min( owner.scrollIndex, owner.selectedIndex);
		owner.scrollIndex=Math.max( owner.scrollIndex, owner.selectedIndex-owner.visibleCount+1);
	    }
	}
	// Scrolling is applied only when there are more items than the fixed ones plus the visible
	// run.
	if( owner.components.length>owner.topFixed+owner.visibleCount+owner.bottomFixed)
	    owner.updateScroll();
    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event){refreshMenu();}
    @Override
    public final void popupMenuCanceled(PopupMenuEvent event){refreshMenu();}

    // puts all the original components back into the menu
    private void refreshMenu() {
	// Relies on the components saved when the menu was about to show.
	owner.menu.removeAll();
	Component comps[]=owner.components;
	for(Component comp:comps)
	    owner.menu.add(comp);
    }

}
