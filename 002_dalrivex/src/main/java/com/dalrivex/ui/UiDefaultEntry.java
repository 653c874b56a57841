/*
 * Pairs a UI default key with its value. LookAndFeelManager writes these into the look and feel
 * defaults.
 */
package com.dalrivex.ui;

/**
 * Key and value of a UI default
 */
final class UiDefaultEntry
{
   private String key = null;  
   private Object value = null;

   public UiDefaultEntry(String key, Object value)
   {
      this.key = key;
      this.value = value;
   }
   
   public final String getKey()
   {
      return key;
   }

   public final Object getValue()
   {
      return value;
   }
}
