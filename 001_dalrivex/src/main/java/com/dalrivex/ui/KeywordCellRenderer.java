package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.UIManager;

import com.dalrivex.indexing.ImageFile;

// Cell renderer for JList with ImageFile items
final class KeywordCellRenderer extends DefaultListCellRenderer
{
  /**
   * Swing reuses this one renderer for every cell, so these fields only hold the state of the cell
   * being painted.
   */
  private ImageFile  currentEntry;
  private KeywordList keywordPanel;

  KeywordCellRenderer(KeywordList keywordPanel)
  {
    this.keywordPanel = keywordPanel;
  }

  /*
   * This method is called each time a cell in a list must be rendered.
   */
  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus)
  {
    // Every list value must be an ImageFile; anything else makes this cast fail.
    currentEntry = (ImageFile) value;
    // view mode 0 shows names only
    if (keywordPanel.getViewMode() == 0)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      setText(currentEntry.getName());
      // In name-only mode, any icon set by an earlier cell must be cleared because the renderer is
      // reused.
      setIcon(null);
      return this;
    }

    // Names mode sets the cell colours; thumbnails take the list's own.
    setBackground(list.getBackground());
    setForeground(list.getForeground());
    // Set the icon image and text
    ImageIcon icon = (ImageIcon) keywordPanel.getThumbnailCache().get(this.currentEntry);
    // When the map has no thumbnail for this entry, the name framed by dots is shown instead.
    if (icon == null)
    {
      this.setIcon(null);
      this.setText("..." + currentEntry.getName() + "...");
    }
    else
    {
      this.setIcon(icon);
      this.setText(null);
    }

    this.setToolTipText(currentEntry.getName());

    // Use a border around the image icon if it is selected.
    if (isSelected)
    { // use a regular border with 'selection' color
      // Selected cells get a 3-pixel border and unselected cells a 1-pixel border, so the cell
      // content shifts by 2 pixels when selection changes.
      this.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, UIManager.getColor("List.selectionBackground")));
    }
    else
    {
      // use a small border and background color to make the image
      // look like part of the cell background.
      this.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("Label.background")));
    }

    return this;
  }
} // end of keyword cell renderer
