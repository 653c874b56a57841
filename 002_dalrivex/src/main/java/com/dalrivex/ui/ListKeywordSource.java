/*
 * Export source over one keyword list's model. beginExport sets the cursor to 0, keywordCount
 * returns the model size, and each nextKeyword returns the keyword at the cursor and then advances
 * it. beginExport must come first, because the cursor starts at -1, an index the model rejects.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public final class ListKeywordSource extends KeywordExportAction {
     private DefaultListModel model = null;
     private int index = -1;
     private ManageMetadataFrame dialog;

     public ListKeywordSource(ManageMetadataFrame dialog, JList theList) {
       this.dialog = dialog;
       this.model = (DefaultListModel) theList.getModel();
     }

     @Override
     public final Window getOwner() {
    	 return dialog;
     }
     @Override
     public final String nextKeyword() {
       // Post-increment: after beginExport, the first call returns element 0 and leaves index at
       // 1.
       return (String)this.model.getElementAt(this.index++);
     }

     @Override
     public final int keywordCount() {
       return this.model.getSize();
     }

     @Override
     public final void beginExport() {
       this.index = 0;
     }

     @Override
     public final void endExport() {
       index = 0;
     } 
   }//class
