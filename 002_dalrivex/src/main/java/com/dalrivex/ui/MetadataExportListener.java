/*
 * Receives ImageFile.collectFiles callbacks during an export and writes one line per file to the
 * dialog's writer, updating the dialog's status and exportedCount as it goes. Each line joins,
 * with the separator, the name, path, size in bytes, last-modified date and the image's title,
 * description and keywords.
 */
package com.dalrivex.ui;

import java.io.File;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.exif.ScanListener;

/**
 * This class implemented the callback when a new file is traversed, in order to export metadata for the given file.
 */
class MetadataExportListener implements ScanListener {
    
    private MetadataExportDialog dialog = null;
    private String separator = null; //separator for fields in each line
    private Writer writer = null;
    
    MetadataExportListener(MetadataExportDialog dialog, String separator, Writer writer) {
        this.dialog = dialog;
        this.separator = separator;
        this.writer = writer;
    }
    
    /* (non-Javadoc)
     * @see com.dalrivex.exif.ScanListener#onDirectory(java.io.File)
     */
    public final void onDirectory(File directory) {
        dialog.setStatus("<b>Going through " + directory.getPath() + "</b><br>");
    }
        
    /* (non-Javadoc)
     * @see com.dalrivex.exif.ScanListener#onFileFound(java.io.File)
     */
    public final void onFileFound(File file) {
        // Any exception is reported in the status and swallowed, so the scan goes on with the next
        // file. The line is written only once it is fully built, so a metadata failure writes
        // nothing for that file.
        try {
            dialog.setStatus("Handling " + file.getName() + " ...");
            ImageFile metadata = ImageFile.forFile(file);
            Date date = new Date(file.lastModified());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            StringBuilder sb = new StringBuilder(512);
            sb.append(file.getName());
            sb.append(separator);
            sb.append(file.getPath());
            sb.append(separator);
            sb.append(file.length());
            sb.append(separator);
            // Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so month
            // index 2 and day 5 give year-3-5.
            sb.append(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
            sb.append(separator);
            String title = metadata.getTitle();
            String description = metadata.getDescription();
            String keywords = metadata.getKeywords();
            metadata.clearMetadata();
            // Null fields become empty strings, so every line keeps seven fields. Values that
            // contain the separator, a quote or a line break are quoted.
            sb.append(quote(title == null ? "" : title));
            sb.append(separator);
            sb.append(quote(description == null ? "" : description));
            sb.append(separator);
            sb.append(quote(keywords == null ? "" : keywords));
            sb.append("\n");
            writer.write(sb.toString());
            dialog.setStatus("  done<br>");
        } catch(Exception e) {
			dialog.setStatus("ERROR: failed to handle file "+file.getPath()+": "+e.getMessage()+"<br>");
        }
    }
    
    /* (non-Javadoc)
     * @see com.dalrivex.exif.ScanListener#onFileCount(int)
     */
    public final void onFileCount(int files) {
        // The count is added rather than set, so counts reported more than once in a scan are
        // summed. It counts files found, including any whose line later fails.
        dialog.exportedCount += files;
        dialog.setStatus("Found <b>" + files + (files == 1 ? "</b> file" : "</b> files" ) + " to export<br>");
    }

    private String quote(String value) {
        // The empty-separator guard matters because contains("") is true for any string, which
        // would quote every value.
        boolean hasSeparator = separator != null && separator.length() > 0 && value.contains(separator);
        if (!hasSeparator && value.indexOf('"') < 0 && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
            return value;
        }
        // Embedded quotes are doubled inside the wrapping quotes. With ";", the value a;b becomes
        // "a;b" and say "hi" becomes "say ""hi""".
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
