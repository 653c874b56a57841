package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Clears the whole text of the component given at construction.
 */
public final class ClearTextAction 
extends AbstractAction
{
   private JTextComponent textComponent = null;
      
   /**
    * @param myPopup : the owning context menu.
    * @param textComponent : ({@link JTextComponent}) the component to clear.
    */
   public ClearTextAction(
      TextContextMenu myPopup,
      JTextComponent textComponent)
   {
      super("Clear All");
      this.textComponent = textComponent;
   }

   public final void actionPerformed(ActionEvent e)
   {
      textComponent.setText("");
   }

   /**
    * Determines if the corresponding Action should be enabled.
    * 
    * @return : (<code>boolean</code>)
    */
   public final boolean isEnabled()
   {
      /*
       * The action is enabled only when the component is enabled and
       * contains some text.
       */
      if (this.textComponent.isEnabled()) 
     {
         // Enablement is computed on each call from the component's state, so the value passed to
         // setEnabled is not consulted. A null text counts as empty.
         if ((this.textComponent.getText() != null)
         && (this.textComponent.getText().length() > 0))
           return true;
         else
             return false;
      }
      return false;
   }
}
