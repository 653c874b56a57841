/*
 * Keeps a fixed table of languages, each with a display name and a code, and serves lookups by
 * exact name and a name-sorted set of all entries. On first use the table is copied into a
 * name-keyed Hashtable, and both getAllLanguages and findByName go through that map. The sort
 * order comes from compareTo, which compares display names. The constructor is private, so the
 * entries in the table are the only instances.
 */
package com.dalrivex.icons;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Specifies the supported languages and their codes.
 *
 */
public final class Language implements Comparable {
	/**
	 * The only source of instances. The map is keyed by name, so two entries with the same name
	 * would leave only the later one reachable.
	 */
	private static final Language[] LANGUAGES = new Language[] {	
		new Language("Albanian", "sq", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Arabic", "ar", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Armenian", "hy", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Azerbaijani", "az", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Belarusian", "be", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Bulgarian", "bg", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Chinese", "zh", new String[] { "UTF-16LE", "UTF-16BE" }),
		new Language("Chinese(Simplified)", "zh-CN", new String[] {
								"UTF-16LE", "UTF-16BE" }),
		new Language("Chinese(Traditional)", "zh-TW", new String[] {
								"UTF-16LE", "UTF-16BE" }),
		new Language("Croatian", "hr", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Czech", "cs", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Danish", "da", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Dutch", "nl", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("English", "en", new String[] { "ISO-8859-1", "US-ASCII",
								"UTF-16LE", "UTF-16BE", "UTF-8" }),
		new Language("Estonian", "et", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Finnish", "fi", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("French", "fr", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Georgian", "ka", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("German", "de", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Greek", "el", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Hebrew", "iw", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Hindi", "hi", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Hungarian", "hu", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Icelandic", "is", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Indonesian", "id", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Italian", "it", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Japanese", "ja", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Kazakh", "kk", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Khmer", "km", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Korean", "ko", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Kurdish", "ku", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Kyrgiz", "ky", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Laothian", "lo", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Latvian", "lv", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Lithuanian", "lt", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Macedonian", "mk", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Mongolian", "mn", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Norwegian", "no", new String[] { "ISO-8859-1",
								"UTF-16LE", "UTF-16BE", "UTF-8" }),
		new Language("Persian", "fa", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Polish", "pl", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Portuguese", "pt-PT", new String[] { "ISO-8859-1",
								"UTF-16LE", "UTF-16BE", "UTF-8" }),
		new Language("Romanian", "ro", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Russian", "ru", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Serbian", "sr", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Slovak", "sk", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Slovenian", "sl", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Spanish", "es", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Swedish", "sv", new String[] { "ISO-8859-1", "UTF-16LE",
								"UTF-16BE", "UTF-8" }),
		new Language("Tajik", "tg", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Thai", "th", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Turkish", "tr", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Ukrainian", "uk", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Uzbek", "uz", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" }),
		new Language("Vietnamese", "vi", new String[] { "UTF-16LE", "UTF-16BE",
								"UTF-8" })
	};
	
	/**
	 * Display name, which is both the lookup key and the sort key.
	 */
	private String name;
	/**
	 * Returned unchanged by getCode; some entries carry a region suffix, such as "zh-CN".
	 */
	private String code;
	
	/**
	 * Stays null until the first call to getNameMap, and after that is never rebuilt.
	 */
	private static Hashtable languagesByName = null;
	
	/**
	 * Builds the map lazily with an unsynchronized check. If two threads reach it at first use,
	 * each builds a map from the same shared instances, and the last assignment is the one kept.
	 */
	private static Hashtable getNameMap() {
		if (languagesByName == null) {
			languagesByName = new Hashtable(LANGUAGES.length);
			for (int i = 0; i < LANGUAGES.length; i++) {
				languagesByName.put(LANGUAGES[i].name, LANGUAGES[i]);
			}
		}
			
		return languagesByName;
	}
	
	private Language(String name, String code, String[] encodings) {
		this.name = name;
		this.code = code;
	}
	
	/**
	 * Casts its argument, so comparing with anything other than a Language throws
	 * ClassCastException. String.compareTo is case-sensitive and places a prefix first, so
	 * "Chinese" sorts before "Chinese(Simplified)". Equal names compare as 0, so a TreeSet would
	 * keep only one of them.
	 */
	public int compareTo(Object obj) {
		return this.name.compareTo(((Language) obj).name);
	}
	
	/**
	 * Returns a new TreeSet on every call, so callers can change the set without touching the map.
	 * The elements are still the shared instances. The map is walked in hash order, and the
	 * TreeSet re-sorts the entries by name through compareTo.
	 */
	public static TreeSet getAllLanguages() {
		TreeSet result = new TreeSet();
		
		for (Iterator itNames = getNameMap().entrySet().iterator();
			 itNames.hasNext();) {
			result.add(((Map.Entry) itNames.next()).getValue());
		}
		
		return result;
	}

	public final String getName() {
		return this.name;
	}

	public final String getCode() {
		return this.code;
	}
	
	/**
	 * Exact, case-sensitive match on the display name, such as "German", not the code "de". An
	 * unknown name gives null, and a null name makes Hashtable.get throw NullPointerException.
	 */
	public static Language findByName(String name) {
		return (Language) getNameMap().get(name);
	}
}
