/*
 * Reads and writes image metadata by running the bundled exiftool as an external process, with a
 * separate Windows command path through SystemUtils. Instances come from a synchronized static
 * cache keyed by path, and each one loads its metadata lazily into per-section maps (IPTC, EXIF,
 * XMP, File), which the getters read. writeMetadataList writes title, description and keywords
 * back to the file and then patches the cached IPTC values to match. Static helpers filter image
 * files by extension, collect them from a directory tree while reporting progress to a
 * ScanListener, and build an HTML summary from the EXIF data.
 */
package com.dalrivex.exif;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import com.dalrivex.icons.SystemUtils;
import lombok.SneakyThrows;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageFile {
    /**
     * Lowercase extensions; accept compares them case-insensitively, so "JPG" matches too.
     */
    private final static String[] imageExtensions = {"jpg", "jpeg", "jfif", "jpe"};
    /**
     * Set by the first constructor call; static helpers such as directoryOf use it without setting
     * it.
     */
    private static Logger log = null;
    private File file = null;
    /**
     * Path string to shared instance. Nothing here removes entries, so an instance and its loaded
     * metadata last as long as the class.
     */
    private static HashMap cache = new HashMap<>(1024);
    /**
     * Null means not loaded yet; loadMetadata fills it on first access and clearMetadata resets it
     * to force a re-read.
     */
    private HashMap metadata = null; // metadata by sections: IPTC, EXIF, XMP, File

    /**
     * Synchronized so that two threads asking for the same path get one instance; the key is the
     * raw path string as given.
     */
    public static synchronized ImageFile forPath(String path) {
        if (path == null)
            return null;
        ImageFile imageFile = (ImageFile) cache.get(path);
        if (imageFile == null) {
            imageFile = new ImageFile(path);
            cache.put(path, imageFile);
        }
        return imageFile;
    }

    /**
     * Keys by file.getPath(), so a File whose path string equals a string passed to forPath shares
     * that cached instance.
     */
    public static synchronized ImageFile forFile(File file) {
        if (file == null)
            return null;
        ImageFile imageFile = (ImageFile) cache.get(file.getPath());
        if (imageFile == null) {
            imageFile = new ImageFile(file);
            cache.put(file.getPath(), imageFile);
        }
        return imageFile;
    }


    private ImageFile(String path) {
        this.file = new File(path);
        // Lazy logger creation, shared by every instance.
        if (log == null) {
            log = Logger.getLogger(ImageFile.class);
        }
    }

    private ImageFile(File file) {
        this.file = file;
        if (log == null) {
            log = Logger.getLogger(ImageFile.class);
        }
    }

    public final File getFile() {
        return file;
    }

    /**
     * Splits the comma-joined IPTC keywords string; returns null when the file has no keywords.
     */
    public final List getKeywordList() {
        return this.splitKeywords(this.getTag("IPTC", "Keywords"));
    }

    /**
     * Null when the section is absent or has no such tag; every call triggers loadMetadata, which
     * may run exiftool on first use.
     */
    private String getTag(String section, String tagName) {
        HashMap sectionMap = (HashMap) this.loadMetadata().get(section);
        if (sectionMap != null) {
            String tagValue = (String) sectionMap.get(tagName);
            if (tagValue != null)
                return tagValue;
        }
        return null;
    }

    private String getExifTag(String tagName) {
        return this.getTag("EXIF", tagName);
    }

    public final String getTitle() {
        return this.getTag("IPTC", "ObjectName");
    }

    public final String getDescription() {
        return this.getTag("IPTC", "Caption-Abstract");
    }

    public final String getKeywords() {
        return this.getTag("IPTC", "Keywords");
    }

    /**
     * Loads metadata and caches resulting Map<section, Map<tagName, tagValue>>
     */
    @SneakyThrows
    private HashMap loadMetadata() {
        // Runs exiftool only once per instance until clearMetadata is called.
        if (this.metadata == null) {
            ImageFile imageFile = this;
            // Four is the number of sections stored below.
            imageFile.metadata = new HashMap<>(4);
            String exiftoolCmd = SystemUtils.getToolsDir() + "exiftool" + File.separatorChar + "exiftool";
            List l = new ArrayList<>(1);
            Process process;
            String inputPipeCmd;
            if (!SystemUtils.isWindows()) {
                // Flags: -a keeps duplicate tags, -j emits JSON, -g groups tags by section, giving
                // e.g. [{"EXIF":{...},"IPTC":{...}}].
                process = SystemUtils.runShellCommand(
                        String.format(
                                "\"%s\" " +             // exiftool command
                                        "-a " +                 // duplicated tags
                                        "-fast -fast2 " +       // make it as fast as possible
                                        "-j " +                 // json
                                        "-g" +                  // groupped by section
                                        " \"%s\"",              // file to extract metadata from
                                exiftoolCmd,
                                quoteArgument(imageFile.file.getAbsolutePath())
                        ),
                        l,
                        log);
            } else {
                // When escapeUnicode leaves the path unchanged, exiftool is given the file path
                // directly; otherwise the file content is piped in.
                if (SystemUtils.escapeUnicode(imageFile.file.getAbsolutePath()).equals(imageFile.file.getAbsolutePath())) {
                    inputPipeCmd = "%CMD% -a -fast -fast2 -j -g %IN_FILE%";
                } else {
                    // paths with non-ANSI characters: the file content is piped to exiftool via stdin
                    inputPipeCmd = "type %IN_FILE% | %CMD% -a -fast -fast2 -j -g -";
                }
                process = SystemUtils.runCommandWithTempFile(exiftoolCmd, imageFile.file, inputPipeCmd, l, log);
            }
            // Waits for exiftool to finish before l is read, so the output is complete.
            process.waitFor();
            // parse output, if any
            if (l.size() > 0) {
                // get output as json object
                StringBuilder buf = new StringBuilder(512);
                // The collected output lines are concatenated into one JSON text before parsing.
                for (String s : (List<String>) l) {
                    buf.append(s);
                }
                JSONArray ja = new JSONArray(buf.toString());
                // exiftool outputs one object per input file, and only one file is passed, so
                // index 0 holds this image's tags.
                JSONObject json = ja.getJSONObject(0);
                if(log.isDebugEnabled())
                    log.debug(json);
                // iterating over sections
                imageFile.parseSection(json, "IPTC");
                imageFile.parseSection(json, "EXIF");
                imageFile.parseSection(json, "XMP");
                imageFile.parseSection(json, "File");
            } else {
                // No output: empty section maps, so the getters return null instead of rerunning
                // exiftool.
                imageFile.metadata.put("IPTC", new HashMap<>(0));
                imageFile.metadata.put("EXIF", new HashMap<>(0));
                imageFile.metadata.put("XMP", new HashMap<>(0));
                imageFile.metadata.put("File", new HashMap<>(0));
            }
        }
        return this.metadata;
    }

    public final void clearMetadata() {
        this.metadata = null;
    }

    /**
     * Copies one JSON section into metadata as tag name to string value.
     */
    private void parseSection(JSONObject json, String sectionName) {
        // An empty map marks the section as absent while keeping getTag's lookups uniform.
        if (!json.has(sectionName)) {
            this.metadata.put(sectionName, new HashMap<>(0));
            return;
        }

        JSONObject section = json.getJSONObject(sectionName);
        if(log.isDebugEnabled())
            log.debug(section);

        Iterator i = section.keys();
        while (i.hasNext()) {
            String tagName = (String) i.next();
            // The section map is created on the first tag, so a section present but with no keys
            // stores no map.
            if (metadata.get(sectionName) == null) {
                metadata.put(sectionName, new HashMap<>(10));
            }
            if ( (sectionName.equals("IPTC") || sectionName.equals("XMP")) && tagName.equals("Keywords")) {
                // exiftool gives one keyword as a string and several as an array
                JSONArray keywordArray = section.optJSONArray(tagName) != null ? section.getJSONArray(tagName) : new JSONArray().put(section.get(tagName));
                StringBuilder tagValue = null;
                for (int ii = 0; ii < keywordArray.length(); ii++) {
                    if (tagValue == null)
                        tagValue = new StringBuilder(keywordArray.length() * 6);
                    else
                        tagValue.append(", ");
                    tagValue.append(keywordArray.getString(ii));
                }
                ((HashMap) metadata.get(sectionName)).put(tagName, tagValue.toString());
            } else {
                ((HashMap) metadata.get(sectionName)).put(tagName, section.optString(tagName));
            }
        }
    }

    public final String getName() {
        return this.file == null ? null : this.file.getName();
    }

    public final String getPath() {
        return this.file == null ? null : this.file.getPath();
    }

    /**
     * Splits on commas, strips CR/LF and leading spaces, and drops empty pieces; e.g. " a,\n b,,c
     * " gives [a, b, c ] with c's trailing space kept. Returns null for null input or when no
     * token exists.
     */
    public static List splitKeywords(String keywords) {
        if (keywords == null)
            return null;

        List l = null;
        StringTokenizer st = new StringTokenizer(keywords, ",");
        while (st.hasMoreTokens()) {
            if (l == null)
                l = new ArrayList<String>();
            String s = st.nextToken();
            s = s.replaceAll("\n", "");
            s = s.replaceAll("\r", "");
            // Only leading spaces are removed; the length check is redundant once startsWith
            // holds.
            while (s.startsWith(" ") && s.length() > 0)
                s = s.substring(1);
            if (s.length() > 0)
                l.add(s);
        }
        return l;
    }

    /**
     * Same as writeMetadataList after splitting the comma-separated keywords.
     */
    public final void writeMetadata(String title, String description, String keywordsString) throws InterruptedException, IOException {
        this.writeMetadataList(title, description, this.splitKeywords(keywordsString));
    }

    public final void writeMetadataList(String title, String description, List keywords) throws InterruptedException, IOException {
        // a null title or description (an unchecked field in Manage Metadata) keeps the file's own
        if (title == null) title = this.getTitle() == null ? "" : this.getTitle();
        if (description == null) description = this.getDescription() == null ? "" : this.getDescription();

        // build keywords string for exiftool command, with padding space trimmed from the both sides
        StringBuilder sb = null;
        String keywordsString = null;
        // Builds one -keywords="..." argument per keyword while keywordsString keeps the untrimmed
        // list joined with ", " for the in-memory cache.
        if (keywords != null && keywords.size() > 0) {
            sb = new StringBuilder(keywords.size() * 6);
            for (String s : (List<String>) keywords) {
                if (keywordsString == null)
                    keywordsString = s;
                else
                    keywordsString += ", " + s;
                // Trims leading and trailing spaces only for the value written to the file, e.g. "
                // sea " is written as "sea".
                s = s.replaceAll("^ *", "");
                s = s.replaceAll(" *$", "");
                sb.append(String.format(" -keywords=\"%s\"", quoteArgument(s)));
            }
        }
        // A bare -keywords= with no value clears the file's keywords.
        if (sb == null) sb = new StringBuilder(" -keywords="); // no keywords: the file's own are removed
        // run exiftool command
        String exiftoolCmd = SystemUtils.getToolsDir() + "exiftool" + File.separatorChar + "exiftool";
        List l = new ArrayList<>(1);
        Process process;
        // The leading space in sb separates the keyword arguments from -m, e.g. "-m
        // -keywords=\"sea\"".
        if (!SystemUtils.isWindows()) {
            process = SystemUtils.runShellCommand(
                    String.format(
                            "\"%s\" " +                                         // exiftool command
                                    "-XMP:title=\"%s\" " +                      // title
                                    "-XMP:description=\"%s\" " +                // description
                                    "-IPTC:ObjectName=\"%s\" " +                // title
                                    "-IPTC:Caption-Abstract=\"%s\" " +          // description
                                    "-m%s " +                                   // keywords
                                    "-overwrite_original " +                    // overwrite original file
                                    "\"%s\"",                                   // file to process
                            exiftoolCmd,
                            quoteArgument(title),
                            quoteArgument(description),
                            quoteArgument(title),
                            quoteArgument(description),
                            sb == null ? "" : sb.toString(),
                            quoteArgument(this.file.getAbsolutePath())
                    ),
                    l,
                    log);
            // Blocks until the write finishes so the cache update below reflects the file.
            process.waitFor();
        } else {
            // Same escapeUnicode test as in loadMetadata decides between passing the path directly
            // and piping.
            if (SystemUtils.escapeUnicode(this.file.getAbsolutePath()).equals(this.file.getAbsolutePath())) {
                process = SystemUtils.runCommandWithTempFile(
                        exiftoolCmd,
                        this.file,
                        String.format(
                                "%%CMD%% " +                                // exiftool command
                                        "-XMP:title=\"%s\" " +              // title
                                        "-XMP:description=\"%s\" " +        // description
                                        "-IPTC:ObjectName=\"%s\" " +        // title
                                        "-IPTC:Caption-Abstract=\"%s\" " +  // description
                                        "-m%s " +                           // keywords
                                        "-overwrite_original " +            // overwrite original file
                                        "%%IN_FILE%%",                      // file to process
                                quoteArgument(title),
                                quoteArgument(description),
                                quoteArgument(title),
                                quoteArgument(description),
                                sb == null ? "" : sb.toString()
                        ),
                        null,
                        log);
            } else {
                // paths with non-ANSI characters: pipe the file through exiftool into a temp file
                // and move it over the original
                process = SystemUtils.runCommandWithTempFile(
                        exiftoolCmd,
                        this.file,
                        String.format(
                                "type %%IN_FILE%% | %%CMD%% " +             // copy to stdout – pipe in
                                        "-XMP:title=\"%s\" " +              // title
                                        "-XMP:description=\"%s\" " +        // description
                                        "-IPTC:ObjectName=\"%s\" " +        // title
                                        "-IPTC:Caption-Abstract=\"%s\" " +  // description
                                        "-m %s " +                          // keywords
                                        "- > %%TMP_FILE%% && move /Y %%TMP_FILE%% %%IN_FILE%%",
                                quoteArgument(title),
                                quoteArgument(description),
                                quoteArgument(title),
                                quoteArgument(description),
                                sb == null ? "" : sb.toString()
                        ),
                        null,
                        log
                );
            }
            process.waitFor();
        }


        // update the in-memory cache
        ((HashMap)this.loadMetadata().get("IPTC")).put("ObjectName", title);
        ((HashMap)this.loadMetadata().get("IPTC")).put("Caption-Abstract", description);
        ((HashMap)this.loadMetadata().get("IPTC")).put("Keywords", keywordsString == null ? null : keywordsString);
    }

    /**
     * Escapes a value placed between double quotes on the platform's command line
     */
    private static String quoteArgument(String s) {
        // String.valueOf turns null into the text "null".
        String v = String.valueOf(s);
        if (!SystemUtils.isWindows()) {
            // Backslash-escapes \, ", $ and ` so the value stays literal inside a double-quoted
            // shell argument, e.g. a"b$c becomes a\"b\$c.
            return v.replaceAll("([\\\\\"$`])", "\\\\$1");
        }
        // Doubles backslash runs that precede a quote or the end, then doubles each quote, e.g.
        // C:\dir\ becomes C:\dir\\ and say "hi" becomes say ""hi"".
        return v.replaceAll("(\\\\*)(\"|$)", "$1$1$2").replace("\"", "\"\"");
    }

    public static boolean accept(File file) {
        // Rejects missing, directory, hidden and zero-length files before checking the extension.
        if (!file.exists() || file.isDirectory() || file.isHidden() || file.length() == 0)
            return false;
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // Extension is the text after the last dot, e.g. "IMG_1.JPG" gives "jpg"; a leading dot
        // (".jpg") or a trailing dot gives "", which matches nothing.
        String extension = (dot > 0 && (dot < fileName.length() - 1)) ?
                fileName.substring(dot + 1).toLowerCase() : "";
        for (int i = 0; i < ImageFile.imageExtensions.length; i++) {
            if (extension.equalsIgnoreCase(ImageFile.imageExtensions[i])) {
                return true;
            }
        }
        return false;
    }

    public final long lastModified() {
        return this.file == null ? -1 : this.file.lastModified();
    }

    /**
     * Collects all of the image files from the directory and optionally
     * from its subdirectories
     */
    public static List collectFiles(File startDir, List fileList, boolean recursive, ScanListener listener) {
        // Returns null only when startDir is missing; otherwise returns fileList, created if null
        // and appended to in place.
        if (!startDir.exists()) {
            return null;
        }
        if (fileList == null) {
            fileList = new ArrayList<File>();
        }
        // Listener order per directory: onDirectory, then onFileFound for each image during
        // listing, then onFileCount with that directory's total.
        if (listener != null) listener.onDirectory(startDir);

        // Directory order follows listFiles, which does not sort.
        File[] files = startDir.listFiles(new ImageFileFilter(listener));
        if (files != null) {
            if (listener != null)
                listener.onFileCount(files.length);
            int i;
            for (i = 0; i < files.length; i++) {
                fileList.add(files[i]);
            }
        } else {
            if (listener != null)
                listener.onFileCount(0);
        }
        if (recursive) {

            // Recurses depth-first into non-hidden subdirectories, sharing one list and listener.
            files = startDir.listFiles(new DirectoryFilter());
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    collectFiles(files[i], fileList, true, listener);
                }
            }
        }
        return fileList;
    }

    public final String getDirectory() {
        return ImageFile.directoryOf(this.file);
    }

    public static String directoryOf(File file) {
        // A bare file name has no parent, so "." (the working directory) is used; null is returned
        // if that path is not a directory.
        String path = file.getParent() != null ? file.getParent() : ".";
        File destDir = new File(path);
        if (!destDir.isDirectory()) {
            log.error("File [" + destDir.getPath() + "] is not a directory");
            return null;
        }
        return path;
    }

    public final HashMap getExifMap() {
        return (HashMap) this.loadMetadata().get("EXIF");
    }

    public final String getInfoHtml() {

        // Collects display values by key and then formats them into HTML.
        HashMap fields = new HashMap<String, String>(50);
        // Because "all" is set, every following check passes and all fields are filled when
        // available.
        fields.put("all", "");
        if (this.file != null) {
            // file name
            if (fields.get("all") != null || fields.get("fileName") != null) {
                fields.put("fileName", this.getName());
            }


            // file size
            if (fields.get("all") != null || fields.get("fileSize") != null) {
                // Size in binary megabytes, e.g. 2,621,440 bytes gives "2.5 MB".
                fields.put("fileSize", new DecimalFormat("##.##").format((((double) this.file.length()) / (1024.0 * 1024.0))) + " MB");
            }

            // file last modified
            if (fields.get("all") != null || fields.get("fileLastModifiedTime") != null) {
                Date d = new Date(this.file.lastModified());
                // E.g. "March 05, 2021 at 04:30 PM" in the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMMM dd, yyyy 'at' hh:mm aaa");
                fields.put("fileLastModifiedTime", sdf.format(d).toString());
            }


            String imageWidthString = null;
            String imageHeightString = null;
            int imageWidth = -1;
            int imageHeight = -1;
            // A non-numeric width or height throws here, which also skips merging the EXIF map
            // below.
            try {
                String s = this.getExifTag("ExifImageWidth");
                imageWidth = s == null ? -1 : Integer.parseInt(s);
                s = this.getExifTag("ExifImageHeight");
                imageHeight = s == null ? -1 : Integer.parseInt(s);

                // Dimensions are shown only when both values are positive.
                if (imageWidth > 0 && imageHeight > 0) {
                    imageWidthString = Integer.toString(imageWidth);
                    imageHeightString = Integer.toString(imageHeight);
                }

                // exif data
                // all fields
                if (fields.get("all") != null || fields.get("EXIF") != null) {
                    // EXIF tags such as CreateDate, Model, Flash and FNumber become keys read by
                    // the HTML section.
                    HashMap hm = this.getExifMap();
                    if (hm != null)
                        fields.putAll(hm);
                }

            } catch (Exception e) {
            }

            // image width
            if (fields.get("all") != null || fields.get("imageWidth") != null) {
                if (imageWidthString != null) {
                    fields.put("imageWidth", imageWidthString);
                }
            }

            // image height
            if (fields.get("all") != null || fields.get("imageHeight") != null) {
                if (imageHeightString != null) {
                    fields.put("imageHeight", imageHeightString);
                }
            }

            // image dimensions
            if (fields.get("all") != null || fields.get("imageDimensions") != null) {
                if (imageWidthString != null && imageHeightString != null) {
                    StringBuilder sb = new StringBuilder(256);
                    sb.append(imageWidthString);
                    sb.append(" X ");
                    sb.append(imageHeightString);
                    sb.append(" pixels (");
                    // E.g. 4000 x 3000 = 12,000,000 pixels gives "12 MPix", and 3264 x 2448 gives
                    // "8 MPix".
                    int area = imageWidth * imageHeight;
                    DecimalFormat df = new DecimalFormat("##.#");
                    sb.append(df.format(((double) area) / 1000000.0));
                    sb.append(" MPix)");

                    fields.put("imageDimensions", sb.toString());
                }
            }
        }
        // all is ready, let's construct HTML
        StringBuilder sb = new StringBuilder(256);
        sb.append("<html><body>");
        String s;
        sb.append("<left>");
        // file name
        if ((s = (String) fields.get("fileName")) != null) {
            sb.append("File Info: ");
            sb.append(s);
            sb.append("<HR>");
        }
        // file size
        if ((s = (String) fields.get("fileSize")) != null) {
            sb.append("Size: ");
            sb.append(s);
            sb.append(",");
        }
        // create date
        if ((s = (String) fields.get("CreateDate")) != null) {
            // CreateDate comes from the merged EXIF map, not from the file system.
            sb.append(" Created: ");
            sb.append(s);
            sb.append("<BR>");
        }
        // dimensions
        if ((s = (String) fields.get("imageDimensions")) != null) {
            sb.append("Dimensions (WxH): ");
            sb.append(s);
            sb.append("<BR>");
        }
        // last modified
        if ((s = (String) fields.get("fileLastModifiedTime")) != null) {
            sb.append("Last Modified: ");
            sb.append(s);
            sb.append("<BR>");
        }
        // model
        if ((s = (String) fields.get("Model")) != null) {
            sb.append("Camera: ");
            sb.append(s);
            sb.append(", ");
        }
        // flash
        if ((s = (String) fields.get("Flash")) != null) {
            sb.append(s);
            sb.append("<BR>");
        }
        // shutter speed
        if ((s = (String) fields.get("ExposureTime")) != null) {
            sb.append(s);
            sb.append(", ");
        }
        // f stop
        if ((s = (String) fields.get("FNumber")) != null) {
            sb.append("f=");
            sb.append(s);
        }
        // focal length
        if ((s = (String) fields.get("FocalLength")) != null) {
            sb.append(" @");
            sb.append(s);
        }
        // ISO Speed
        if ((s = (String) fields.get("ISO")) != null) {
            sb.append(", ISO ");
            sb.append(s);
        }
        sb.append("</center></body></html>");
        return sb.toString();
    }
}
