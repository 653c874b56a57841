/*
 * Reads and rewrites the IPTC title, caption and keywords of JPEG files, collects their EXIF tag
 * descriptions, and finds JPEG files in folders. Instances come from a class-synchronized cache
 * keyed by path, so all callers share one object per path and its lazily loaded metadata. The
 * getters reload only when the file's modification time differs from the stamp taken at the last
 * read, and a write clears that stamp so the next getter rereads the file. scanFolder walks a
 * folder and, optionally, its subfolders, filtering with accept and reporting to a
 * FileIndexingListener; getInfo builds its HTML from the EXIF map through tagName.
 */
package com.dalrivex.indexing;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.imaging.ImagingException;
import org.apache.commons.imaging.bytesource.ByteSource;
import org.apache.commons.imaging.formats.jpeg.JpegImageParser;
import org.apache.commons.imaging.formats.jpeg.JpegPhotoshopMetadata;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcBlock;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcRecord;
import org.apache.commons.imaging.formats.jpeg.iptc.IptcTypes;
import org.apache.commons.imaging.formats.jpeg.iptc.JpegIptcRewriter;
import org.apache.commons.imaging.formats.jpeg.iptc.PhotoshopApp13Data;
import org.apache.log4j.Logger;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.iptc.IptcDirectory;

/**
 * A JPEG image file with its IPTC title, description and keywords and its EXIF tags. Metadata is
 * read with metadata-extractor and IPTC is written with Commons Imaging. One instance per path.
 */
public class ImageFile {
	/**
	 * Matched, ignoring case, against the text after the last dot, so "photo.JPG" and "scan.Jfif"
	 * both pass accept.
	 */
	private final static String[] imageExtensions = {"jpg", "jpeg", "jfif", "jpe"};
	private static Logger log = Logger.getLogger(ImageFile.class);
	/**
	 * Keyed by File.getPath() as given, so "a/b.jpg" and "./a/b.jpg" get separate instances;
	 * entries are only ever added.
	 */
	private static HashMap cache = new HashMap(1024);
	private File file = null;
	// IPTC and EXIF read from the file; null until first asked for, and again after a write
	private String title = null;
	private String description = null;
	private String keywords = null;
	/**
	 * Tag name to description, gathered from every EXIF directory of the file.
	 */
	private HashMap exifTags = null;
	// time stamp of the file when its metadata was read; -1 when not read
	private long loadedStamp = -1;

	/**
	 * Null for a null path; otherwise the shared instance for new File(path).
	 */
	public static synchronized ImageFile fromPath(String path) {
		if (path == null)
			return null;
		return fromFile(new File(path));
	}

	/**
	 * The lookup and the put run under one class lock, so two threads asking for the same path
	 * cannot create two instances.
	 */
	public static synchronized ImageFile fromFile(File file) {
		if (file == null)
			return null;
		ImageFile imageFile = (ImageFile) cache.get(file.getPath());
		if (imageFile == null) {
			imageFile = new ImageFile(file);
			cache.put(file.getPath(), imageFile);
		}
		return imageFile;
	}

	private ImageFile(File file) {
		this.file = file;
	}

	public final File getFile() {
		return file;
	}

	public final String getName() {
		return this.file == null ? null : this.file.getName();
	}

	public final String getPath() {
		return this.file == null ? null : this.file.getPath();
	}

	public final long lastModified() {
		return this.file == null ? -1 : this.file.lastModified();
	}

	public final String getDirectory() {
		return ImageFile.directoryOf(this.file);
	}

	public final String getTitle() throws JpegProcessingException, MetadataException {
		loadMetadata();
		return title;
	}

	public final String getDescription() throws JpegProcessingException, MetadataException {
		loadMetadata();
		return description;
	}

	/**
	 * @return the IPTC keywords joined with ", ", or null when the file has none
	 */
	public final String getKeywords() throws JpegProcessingException, MetadataException {
		loadMetadata();
		return keywords;
	}

	/**
	 * Never null: a file without keywords gives a fresh empty list, and parseKeywords builds a new
	 * list on every call, so changing it does not touch the stored keywords.
	 */
	public final List getKeywordList() throws JpegProcessingException, MetadataException {
		List l = parseKeywords(getKeywords());
		return l == null ? new ArrayList() : l;
	}

	/**
	 * @return EXIF tag name to tag description
	 */
	public final HashMap getExifTags() throws JpegProcessingException, MetadataException {
		loadMetadata();
		return exifTags;
	}

	/**
	 * The stamp check skips the read only when a read has happened and the file is unchanged; for
	 * example, loaded at time 1000 and touched to 2000, the next getter reads the file again.
	 */
	private synchronized void loadMetadata() throws JpegProcessingException, MetadataException {
		if (loadedStamp != -1 && loadedStamp == file.lastModified())
			return;
		Metadata metadata;
		try {
			// IOException is wrapped so callers only deal with the two metadata exception types.
			metadata = JpegMetadataReader.readMetadata(file);
		} catch (IOException e) {
			throw new JpegProcessingException("Can not read file " + getPath(), e);
		}
		// Only the first IPTC directory is used; further ones are ignored.
		IptcDirectory iptc = metadata.getFirstDirectoryOfType(IptcDirectory.class);
		if (iptc != null) {
			title = iptc.getString(IptcDirectory.TAG_OBJECT_NAME);
			description = iptc.getString(IptcDirectory.TAG_CAPTION);
			List words = iptc.getKeywords();
			// Cleared before rebuilding so keywords from an earlier read do not survive when the
			// file now has none.
			keywords = null;
			if (words != null) {
				// Keywords ["sea", "sky"] become "sea, sky".
				StringBuilder sb = new StringBuilder(words.size() * 8);
				for (int i = 0; i < words.size(); i++) {
					if (i > 0)
						sb.append(", ");
					sb.append(words.get(i));
				}
				keywords = sb.toString();
			}
		} else {
			title = null;
			description = null;
			keywords = null;
		}
		// A new map on each load, so a map returned earlier by getExifTags keeps its old contents.
		// Tags of all EXIF directories share one map by name, so a later directory overwrites a
		// same-named tag; tags without a description are skipped.
		exifTags = new HashMap(64);
		for (Iterator it = metadata.getDirectoriesOfType(ExifDirectoryBase.class).iterator(); it.hasNext();) {
			Directory dir = (Directory) it.next();
			for (Iterator tags = dir.getTags().iterator(); tags.hasNext();) {
				Tag tag = (Tag) tags.next();
				if (tag.getDescription() != null)
					exifTags.put(tag.getTagName(), tag.getDescription());
			}
		}
		// Set last: a read that throws leaves the old stamp, so the next getter tries again.
		loadedStamp = file.lastModified();
	}

	/**
	 * Splits a comma separated keyword string; line breaks and leading spaces are removed and
	 * empty words dropped. Returns null for null and an empty list when no word is left.
	 */
	public static List parseKeywords(String keywords) {
		if (keywords == null)
			return null;

		List l = new ArrayList();
		// Example: " sea,\r\n sky ,,  " gives the tokens " sea", "\r\n sky " and "  " (empty
		// tokens between adjacent commas are skipped), which end as ["sea", "sky "]; trailing
		// spaces stay, the last token is dropped.
		StringTokenizer st = new StringTokenizer(keywords, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			s = s.replaceAll("\n", "");
			s = s.replaceAll("\r", "");
			while (s.startsWith(" "))
				s = s.substring(1);
			if (s.length() > 0) {
				l.add(s);
			}
		}
		return l;
	}

	public final void writeMetadata(String title, String description, String keywordsString) throws JpegProcessingException, MetadataException {
		// A null keyword string gives a null list, which keeps the file's keyword records.
		this.writeMetadataList(title, description, parseKeywords(keywordsString));
	}

	/**
	 * Writes title (IPTC Object Name), description (Caption/Abstract) and keywords into the file,
	 * replacing those records and keeping the other IPTC records and Photoshop blocks. A null
	 * value keeps the file's own record.
	 */
	public final synchronized void writeMetadataList(String title, String description, List keywords) throws JpegProcessingException, MetadataException {
		// The new content goes to a sibling ".tmp" file that then replaces the original.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			// The source is read twice, for the old metadata and for the rewrite, both before the
			// original is deleted.
			ByteSource source = ByteSource.file(file);
			List records = new ArrayList();
			List blocks = new ArrayList();
			// Null when the file has no Photoshop APP13 segment; then only the new records are
			// written and there are no other blocks to keep.
			JpegPhotoshopMetadata old = new JpegImageParser().getPhotoshopMetadata(source, null);
			if (old != null) {
				blocks.addAll(old.photoshopApp13Data.getNonIptcBlocks());
				for (Iterator it = old.photoshopApp13Data.getRecords().iterator(); it.hasNext();) {
					IptcRecord r = (IptcRecord) it.next();
					// An old record is kept unless its type is being replaced: with title "Sunset"
					// and a null description, old Object Name records are dropped and Caption
					// records kept.
					if ((r.iptcType != IptcTypes.OBJECT_NAME || title == null) && (r.iptcType != IptcTypes.CAPTION_ABSTRACT || description == null)
							&& (r.iptcType != IptcTypes.KEYWORDS || keywords == null))
						records.add(r);
				}
			}
			// An empty string is not null, so the old record is dropped above and none is added
			// here: "" clears the field while null keeps it.
			if (title != null && title.length() > 0)
				records.add(new IptcRecord(IptcTypes.OBJECT_NAME, title));
			if (description != null && description.length() > 0)
				records.add(new IptcRecord(IptcTypes.CAPTION_ABSTRACT, description));
			// An empty list clears all keywords the same way; each keyword is trimmed, blank ones
			// skipped, and the list order kept.
			if (keywords != null) {
				for (int i = 0; i < keywords.size(); i++) {
					String s = ((String) keywords.get(i)).trim();
					if (s.length() > 0)
						records.add(new IptcRecord(IptcTypes.KEYWORDS, s));
				}
			}
			OutputStream os = new BufferedOutputStream(new FileOutputStream(tmp));
			try {
				new JpegIptcRewriter().writeIptc(source, os, new PhotoshopApp13Data(records, blocks));
			} finally {
				// Closed before the rename so the temporary file is complete and no longer held
				// open.
				os.close();
			}
			// When delete succeeds but renameTo fails, the new content remains in the .tmp file,
			// since this exception is not one of the types caught below.
			if (!file.delete() || !tmp.renameTo(file))
				throw new JpegProcessingException("Can not replace file " + getPath());
		} catch (ImagingException e) {
			// Removes the partial temporary file before reporting the failure.
			tmp.delete();
			throw new JpegProcessingException("Can not write IPTC data to file " + getPath(), e);
		} catch (IOException e) {
			tmp.delete();
			throw new JpegProcessingException("Can not write IPTC data to file " + getPath(), e);
		}
		// Reached only after a successful swap; forces the next getter to read the rewritten file.
		loadedStamp = -1;
	}

	public static boolean accept(File file) {
		// Missing, hidden, directory and zero-length files are rejected before the name is looked
		// at.
		if (!file.exists() || file.isDirectory() || file.isHidden() || file.length() == 0)
			return false;
		String fileName = file.getName();
		int dot = fileName.lastIndexOf('.');
		// The dot must be neither first nor last: ".jpg" and "a.jpg." give an empty extension and
		// are rejected, "a.JPEG" gives "jpeg".
		String extension = (dot > 0 && (dot < fileName.length() - 1)) ? fileName.substring(dot + 1).toLowerCase() : "";
		for (int i = 0; i < ImageFile.imageExtensions.length; i++) {
			if (extension.equalsIgnoreCase(ImageFile.imageExtensions[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the image files of the folder, and of its subfolders when recursive, into fileList
	 * (a new list when null). The listener, if any, hears of each folder, its file count and each
	 * file.
	 *
	 * @return the list, or null when the folder does not exist
	 */
	public static List scanFolder(File startDir, List fileList, boolean recursive, FileIndexingListener listener) {
		// A missing folder gives null even when a list was passed in; recursive calls below only
		// reach existing subfolders.
		if (!startDir.exists()) {
			return null;
		}
		if (fileList == null) {
			fileList = new ArrayList();
		}
		if (listener != null)
			listener.onFileVisited(startDir);

		// Null when the folder cannot be listed; it then reports zero files and has no subfolders
		// to visit.
		File[] files = startDir.listFiles();
		List images = new ArrayList();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (ImageFile.accept(files[i]))
					images.add(files[i]);
			}
		}
		// The count covers this folder alone and is sent before its translateFile calls.
		if (listener != null)
			listener.onProgress(images.size());
		for (int i = 0; i < images.size(); i++) {
			fileList.add(images.get(i));
			if (listener != null)
				listener.translateFile((File) images.get(i));
		}
		// Subfolders are visited after this folder's files, in listFiles order; hidden ones are
		// skipped, and each call appends to the same list.
		if (recursive && files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory() && !files[i].isHidden())
					scanFolder(files[i], fileList, true, listener);
			}
		}
		return fileList;
	}

	public static String directoryOf(File file) {
		// Resolved against the working directory first, so a bare "a.jpg" still has a parent; a
		// parent that is not a directory is logged and gives null.
		String path = file.getAbsoluteFile().getParent();
		File destDir = new File(path);
		if (!destDir.isDirectory()) {
			log.error("File [" + destDir.getPath() + "] is not a directory");
			return null;
		}
		return path;
	}

	/**
	 * @return an HTML summary of the file: name, size, dates, dimensions and camera settings
	 */
	public final String getInfo() {
		HashMap fields = new HashMap(64);
		// A failed EXIF read is logged and the summary still shows name, size and modification
		// time.
		try {
			HashMap exif = getExifTags();
			if (exif != null)
				fields.putAll(exif);
		} catch (Exception e) {
			log.error("File [" + getPath() + "]: can not read EXIF tags", e);
		}
		StringBuilder sb = new StringBuilder(256);
		sb.append("<html><body>");
		sb.append("File Info: ").append(getName()).append("<HR>");
		// 1,572,864 bytes is 1.5 MB and prints "1.5"; 3,145,728 bytes is 3.0 and prints "3".
		sb.append("Size: ").append(new DecimalFormat("##.##").format(((double) file.length()) / (1024.0 * 1024.0))).append(" MB,");
		String s;
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_DATETIME_DIGITIZED))) != null)
			sb.append(" Created: ").append(s).append("<BR>");
		String w = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_EXIF_IMAGE_WIDTH));
		String h = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_EXIF_IMAGE_HEIGHT));
		if (w != null && h != null) {
			try {
				// Non-digits are stripped, so "4000 pixels" and "3000 pixels" give 4000 X 3000 and
				// 12 MPix; a value with no digits throws and the dimensions line is left out.
				int width = Integer.parseInt(w.replaceAll("[^0-9]", ""));
				int height = Integer.parseInt(h.replaceAll("[^0-9]", ""));
				sb.append("Dimensions (WxH): ").append(width).append(" X ").append(height).append(" pixels (");
				sb.append(new DecimalFormat("##.#").format(((double) width * height) / 1000000.0)).append(" MPix)<BR>");
			} catch (NumberFormatException e) {
				// no dimensions shown
			}
		}
		// The month is written in full, the hour on a 12-hour clock with an AM/PM marker.
		sb.append("Last Modified: ").append(new SimpleDateFormat("MMMMM dd, yyyy 'at' hh:mm aaa").format(new Date(file.lastModified()))).append("<BR>");
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_MODEL))) != null)
			sb.append("Camera: ").append(s).append(", ");
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_FLASH))) != null)
			sb.append(s).append("<BR>");
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_EXPOSURE_TIME))) != null)
			sb.append(s).append(", ");
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_FNUMBER))) != null)
			sb.append(s);
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_FOCAL_LENGTH))) != null)
			sb.append(" @").append(s);
		if ((s = (String) fields.get(tagName(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT))) != null)
			sb.append(", ISO ").append(s);
		sb.append("</body></html>");
		return sb.toString();
	}

	private static String tagName(int tagType) {
		// Gives the same tag names loadMetadata used as keys, so the lookups in getInfo match the
		// EXIF map.
		return new ExifSubIFDDirectory().getTagName(tagType);
	}
}
