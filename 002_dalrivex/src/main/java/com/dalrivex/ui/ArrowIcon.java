/*
 * Swing icon that draws a small triangle pointing up or down in the middle of the component it
 * paints on; the outline is always gray, and the body is filled black only while that component is
 * enabled.
 */
package com.dalrivex.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

enum ArrowIcon implements Icon { 

    UP(9,1,9),	// orientation constants
    DOWN(1,9,1);

    private int[] xPoints={1,5,9};
    private int[] yPoints;

    ArrowIcon(int... y) {
	yPoints=y;
    }

    @Override
    public final void paintIcon( Component c, Graphics g, int x, int y ) {
	// center icon
	Dimension d=c.getSize();
	// The x and y arguments are ignored: a 30 by 20 component gets a 10 by 10 drawing area
	// starting at (10,5).
	Graphics g2 = g.create(d.width/2-5, d.height/2-5, 10, 10);
	g2.setColor(Color.GRAY);
	g2.drawPolygon(xPoints, yPoints, 3); // icon border
	if( c.isEnabled() ) {
	    g2.setColor(Color.BLACK);
	    g2.fillPolygon(xPoints,yPoints,3); // icon body
	}
	g2.dispose();
    }

    @Override
    public final int getIconWidth() {
	return 0; // preferred actual width
    }

    @Override
    public final int getIconHeight() {
	return 10; // preferred actual height
    }

}
