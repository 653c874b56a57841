/*
 * Swing timer that, every delay milliseconds, runs a StepListener that scrolls the owner's menu in
 * the given direction.
 */
package com.dalrivex.ui;

final class ScrollTimer extends javax.swing.Timer {

    public ScrollTimer( PopupMenuStyler owner, int dir, int delay ) {
	super(delay, new StepListener( owner, dir));
    }

}
