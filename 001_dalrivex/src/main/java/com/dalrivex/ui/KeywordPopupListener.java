/*
 * Shows a context menu over the main frame's keywords pane when a mouse event is the platform's
 * popup trigger. The menu is rebuilt on each trigger from the text edit items. Its "Clear All"
 * item is also wired to a ClearSearchListener, and import, export and extract-keywords items
 * follow. The import and export action objects are created once per listener and reused by every
 * menu it builds.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

final class KeywordPopupListener extends MouseAdapter
{
  private KeywordFileImportAction importAction = new ImportKeywordsAction(this);
  private KeywordExportAction exportAction = new FileListIterator(this);

  final MainFrame parentFrame;

  KeywordPopupListener(MainFrame parentFrame)
  {
    this.parentFrame = parentFrame;
  }

  @Override
  public final void mousePressed(MouseEvent e)
  {
    showPopupMenu(e);
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    showPopupMenu(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    showPopupMenu(e);
  }

  /**
   * Press, click and release all come here because platforms report the popup trigger on different
   * events. Events that are not the trigger return false and build nothing.
   */
  private boolean showPopupMenu(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return false;

    TextEditPopupMenu menu = new TextEditPopupMenu(parentFrame.getKeywordsPane());
    menu.buildItems();
    menu.setBorder(new BevelBorder(BevelBorder.RAISED));

    // The item is found by its component name, so this relies on buildItems naming it "Clear All";
    // only the first match gets the listener.
    Component[] items = menu.getComponents();
    for (int i = 0; i < items.length; i++)
      if ("Clear All".equals(items[i].getName()))
      {
        ((JMenuItem) items[i]).addActionListener(new ClearSearchListener(this));
        break;
      }

    menu.addSeparator();

    JMenuItem importMenuItem = new JMenuItem("Import keywords from file");
    importMenuItem.setMnemonic(KeyEvent.VK_I);
    importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
    importMenuItem.addActionListener(importAction);
    menu.add(importMenuItem);

    JMenuItem exportMenuItem = new JMenuItem("Export keywords to file");
    exportMenuItem.setMnemonic(KeyEvent.VK_E);
    exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK));
    exportMenuItem.addActionListener(exportAction);
    // Export is enabled only when the keywords pane holds non-empty text.
    exportMenuItem.setEnabled(parentFrame.getKeywordsPane().getText() != null
        && parentFrame.getKeywordsPane().getText().length() != 0);
    menu.add(exportMenuItem);

    menu.addSeparator();

    JMenuItem extractItem = new JMenuItem("Extract keywords from image");
    extractItem.setMnemonic(KeyEvent.VK_X);
    extractItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
    extractItem.addActionListener(new KeywordDialogAdapter(this));
    menu.add(extractItem);

    // The event's coordinates are used as a position inside the keywords pane.
    menu.show(parentFrame.getKeywordsPane(), e.getX(), e.getY());
    return true;
  }
}
