/*
 * Sets the Swing look and feel by class name, where "System" selects the platform one and failures
 * fall back to the system look and feel. It then writes split-pane divider defaults into the
 * active look and feel's defaults. setSystemLookAndFeel is a separate path that only logs a
 * failure and adds no divider defaults.
 */
package com.dalrivex.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

import com.dalrivex.icons.AppResources;

/**
 * This look and feel manager manipulates Look-n-Feel of the GUI
 */
public class LookAndFeelManager extends UIManager
{
   /**
    * The dark red used as the divider's dragging colour, wrapped in a ColorUIResource below.
    */
   private static final Color dividerColor = new Color(157,0,0); 

   private static Logger logger = Logger.getLogger(LookAndFeelManager.class);
   
   /**
    * Applies a list of UI defaults
    */
   private static void applyDefaults(
      final UiDefaultEntry[] props)
   {
      // Entries are written in array order, so a later entry with the same key wins.
      for(int i=0; i<props.length; i++)
      {
         // These are the active look and feel's own defaults. They are replaced whenever the look
         // and feel changes, which is why they are applied after setLookAndFeel.
         UIManager.getLookAndFeelDefaults().put(props[i].getKey(), props[i].getValue());
      }
   }

   /**
    * Lets the checked exception from the fallback call below escape without being declared.
    */
   @SneakyThrows
   public static void setLookAndFeel(String laf)
   {
      try
      {
         UIManager.setLookAndFeel(laf.equals("System") ?
            UIManager.getSystemLookAndFeelClassName() : laf);
      }
      catch (Exception | LinkageError ex) // LinkageError: a skin whose base look and feel this JDK lacks
      {
         logger.error(
            "Can not find / instatiate requested L&F: " 
            + laf + ", using system L&F instead", ex);
         // If the system look and feel also fails, that exception propagates to the caller.
         UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
      }
      
      // Sets a 3-pixel divider, the dragging colour, and a 3-pixel matte border tiled from an icon
      // in AppResources.iconDir.
      UiDefaultEntry[] defaults = new UiDefaultEntry[] 
      {
         // thinner divider, own dragging color and divider border
         new UiDefaultEntry(
            "SplitPane.dividerSize", 
            new Integer(3)),
         new UiDefaultEntry(
            "SplitPaneDivider.draggingColor", 
            new ColorUIResource(dividerColor)),
         new UiDefaultEntry(
            "SplitPaneDivider.border", 
            BorderFactory.createMatteBorder(3, 3, 3, 3, 
                  new ImageIcon(
                     AppResources.iconDir+"splitPaneDivider_border.gif")))
      };
            
      applyDefaults(defaults);
   }

   public static void setSystemLookAndFeel()
   {
      try
      {
         // On failure only a message is logged, without the exception, and the current look and
         // feel stays.
         UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception ex)
      {
         logger.error("Failed to set the L&F");
      }
   }
}
