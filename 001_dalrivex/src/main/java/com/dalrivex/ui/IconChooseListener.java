/*
 * Applies an icon chosen from a popup menu to the cell that opened the menu, using the icon's
 * description as its tooltip and refreshing the cell; choosing the pending, accepted or rejected
 * upload icon also sets column 0 of that row to true and repaints the table.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import com.dalrivex.util.Resources;

final class IconChooseListener  implements ActionListener {
  private PopupMenuMouseListener parent;
  IconChooseListener(PopupMenuMouseListener parent) {
    this.parent = parent;
  }
  public final void actionPerformed(ActionEvent e) {
    JMenuItem m = (JMenuItem) e.getSource();
    // The event source must be a menu item whose icon is an ImageIcon, or this cast fails.
    ImageIcon selectedIcon = (ImageIcon) m.getIcon();
    parent.invoker.setIcon(selectedIcon);
    parent.invoker.setToolTipText(selectedIcon.getDescription());
    parent.invoker.refreshValue();
    if (selectedIcon==Resources.uploadAcceptedIcon || selectedIcon==Resources.uploadRejectedIcon || selectedIcon==Resources.uploadedPendingIcon) {
      parent.actionSource.getModel().setValueAt(new Boolean(true), parent.invoker.getRow(), 0);
     
      parent.actionSource.repaint();
    }
  }
  
}
