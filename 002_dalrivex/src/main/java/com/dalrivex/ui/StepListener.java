/*
 * Each action adds a fixed amount to the target's offset and calls updateOffset. A negative amount
 * steps backwards.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepListener implements ActionListener
{
   private PopupMenuStyler target;
   private int amount;

   StepListener(PopupMenuStyler target, int amount)
   {
      this.target = target;
      this.amount = amount;
   }

   public final void actionPerformed(ActionEvent event)
   {
      target.offset += amount;
      target.updateOffset();      
   }
}
