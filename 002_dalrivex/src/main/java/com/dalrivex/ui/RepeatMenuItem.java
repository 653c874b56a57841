/*
 * Menu item shown as an arrow that keeps scrolling its popup menu while it is armed. It drives a
 * ScrollTimer that steps in one direction at the owner's timer delay.
 */
package com.dalrivex.ui;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepeatMenuItem extends JMenuItem implements ChangeListener {

    private ScrollTimer timer;

    public RepeatMenuItem( PopupMenuStyler owner, ArrowIcon dir, int scrollDirection ) {
	super();
	setIcon(dir);
	// The same icon is used when the item is disabled; ArrowIcon then draws only the gray outline,
	// because it fills the body only for enabled components.
	setDisabledIcon(dir);
	timer=new ScrollTimer(owner, scrollDirection, owner.timerDelay);
	addChangeListener(this);
    }

    /**
     * Sets the interval between scroll steps; the timer uses it for the steps that follow.
     */
    public final void setRepeatDelay( int delay ) {
	timer.setDelay(delay);
    }

    // keeps scrolling while the item is armed (hovered) and stops when it is not
    @Override
    public final void stateChanged(ChangeEvent event) {
	if( isArmed() && !timer.isRunning() )
	    timer.start();
	if(!isArmed()&&timer.isRunning())
	    timer.stop();
    }
    
}
