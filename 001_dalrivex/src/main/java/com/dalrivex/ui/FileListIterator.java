/*
 * Feeds the keyword export action with keywords parsed from the main window's keywords pane.
 * beginExport parses the pane's text and resets the position, and nextKeyword then returns the
 * keywords in order. keywordCount is zero until the first beginExport, and endExport rewinds to
 * the start.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.util.List;

import com.dalrivex.indexing.ImageFile;

final class FileListIterator extends KeywordExportAction
{
    @Override
    public final Window getOwner()
    {
        return owner.parentFrame;
    }

    @Override
    public final String nextKeyword()
    {
        return (String)paths.get(index++);
    }

    @Override
    public final int keywordCount()
    {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public final void beginExport()
    {
        index = 0;
        String keywords = owner.parentFrame.getKeywordsPane().getText();
        paths = ImageFile.parseKeywords(keywords);
    }

    @Override
    public final void endExport()
    {
        index = 0;
    }

    FileListIterator(KeywordPopupListener owner)
    {
        index = -1;
        paths = null;
        this.owner = owner;
    }

    private int index;
    private List paths;
    private KeywordPopupListener owner;
}
