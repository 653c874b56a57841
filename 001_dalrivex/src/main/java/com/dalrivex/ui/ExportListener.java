/*
 * Receives callbacks from file indexing during a metadata export and writes one separator-joined
 * line per image file to the writer it was given. onFileVisited and onProgress post status text to
 * the dialog, and onProgress also adds to the dialog's fileCount. translateFile reads the image's
 * metadata and writes its name, path, size in bytes, last-modified date, title, description and
 * keywords. A failure on one file becomes an error status line, and the export continues with the
 * next file.
 */
package com.dalrivex.ui;

import java.io.File;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;

import com.dalrivex.indexing.FileIndexingListener;
import com.dalrivex.indexing.ImageFile;

final class ExportListener
    implements FileIndexingListener
{
    public final void onFileVisited(File file)
    {
        owner.setStatus((new StringBuilder()).append("<b>Going through ").append(file.getPath()).append("</b><br>").toString());
    }

    public final void onProgress(int count)
    {
        owner.fileCount += count;
        // count is the number reported in this call, while fileCount keeps the total. A count of 1
        // reads "file" and any other count reads "files".
        owner.setStatus((new StringBuilder()).append("Found <b>").append(count).append(count != 1 ? "</b> files" : "</b> file").append(" to export<br>").toString());
    }

    public final void translateFile(File file)
    {
        try
        {
            owner.setStatus((new StringBuilder()).append("Handling ").append(file.getName()).append(" ...").toString());
            ImageFile img;
            Date dt;
            Calendar cal;
            StringBuilder buf;
            String s;
            img = ImageFile.fromFile(file);
            dt = new Date(file.lastModified());
            cal = Calendar.getInstance();
            cal.setTime(dt);
            buf = new StringBuilder(512);
            buf.append(file.getName()).append(separator);
            buf.append(file.getPath()).append(separator);
            buf.append(file.length()).append(separator);
            // The date is year-month-day with no zero padding. Calendar months are zero-based,
            // hence the +1, so the 5th of March is written as the year followed by -3-5.
            buf.append((new StringBuilder()).append(cal.get(1)).append("-").append(cal.get(2) + 1).append("-").append(cal.get(5)).toString()).append(separator);
            s = img.getTitle();
            // Missing metadata becomes an empty field. Values holding the separator, a quote or a line
            // break are quoted.
            buf.append(s != null ? quoteField(s) : "").append(separator);
            s = img.getDescription();
            buf.append(s != null ? quoteField(s) : "").append(separator);
            s = img.getKeywords();
            buf.append(s != null ? quoteField(s) : "").append("\n");
            writer.write(buf.toString());
            owner.setStatus("  done<br>");
        }
        catch(Exception e)
        {
            owner.setStatus((new StringBuilder()).append("ERROR: failed to handle file ").append(file.getPath()).append(": ").append(e.getMessage()).append("<br>").toString());
        }
    }

    ExportListener(MetadataExportDialog dlg, String separator, Writer writer)
    {
        owner = dlg;
        this.separator = separator;
        this.writer = writer;
    }

    private String quoteField(String s)
    {
        // An empty separator never causes quoting. Quoted values have each quote doubled, so a"b
        // is written as "a""b".
        boolean hasSep = separator.length() > 0 && s.indexOf(separator) >= 0;
        if(!hasSep && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
            return s;
        return (new StringBuilder()).append('"').append(s.replace("\"", "\"\"")).append('"').toString();
    }

    private MetadataExportDialog owner;
    private String separator;
    private Writer writer;
}
