/*
 * Defines a fixed catalogue of languages, each with a display name, a language code and the
 * character encodings it accepts. The private constructor makes the static table the only source
 * of instances. On first use a name-keyed Hashtable is built from that table, and both forName and
 * sortedLanguages share it. Ordering compares names only, which is what makes the TreeSet from
 * sortedLanguages alphabetical.
 */
package com.dalrivex.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Class to represent a language
 */
public final class Language implements Comparable {
	
	/**
	 * Each entry lists UTF-16LE and UTF-16BE, and all but the three Chinese entries add UTF-8.
	 * ISO-8859-1 appears in eleven entries (for example English, German, Spanish), so
	 * supportsLatin1 is true for exactly those. Names must be unique because they become Hashtable
	 * keys, and a repeated name would replace the earlier entry.
	 */
	private static final Language[] LANGUAGES = {
		new Language("Albanian",  "sq", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Arabic",  "ar", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Armenian",  "hy", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Azerbaijani",  "az", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Belarusian",  "be", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Bulgarian",  "bg", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Catalan",  "ca", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Chinese",  "zh", new String[]{"UTF-16LE", "UTF-16BE"}),
		new Language("Chinese(Simplified)",  "zh-CN", new String[]{"UTF-16LE", "UTF-16BE"}),
		new Language("Chinese(Traditional)",  "zh-TW", new String[]{"UTF-16LE", "UTF-16BE"}),
		new Language("Croatian",  "hr", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Czech",  "cs", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Danish",  "da", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Dutch",  "nl", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("English",  "en", new String[]{"ISO-8859-1", "US-ASCII", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Estonian",  "et", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Finnish",  "fi", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("French",  "fr", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Georgian",  "ka", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("German",  "de", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Greek",  "el", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Hebrew",  "iw", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Hindi",  "hi", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Hungarian",  "hu", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Italian",  "it", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Japanese",  "ja", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Kazakh",  "kk", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Korean",  "ko", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Kyrgiz",  "ky", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Latvian",  "lv", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Lithuanian",  "lt", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Macedonian",  "mk", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Norwegian",  "no", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Persian",  "fa", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Polish",  "pl", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Portuguese",  "pt-PT", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Romanian",  "ro", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Russian",  "ru", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Serbian",  "sr", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Slovak",  "sk", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Slovenian",  "sl", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Spanish",  "es", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Swedish",  "sv", new String[]{"ISO-8859-1", "UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Tajik",  "tg", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Turkish",  "tr", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Ukrainian",  "uk", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Uzbek",  "uz", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
		new Language("Vietnamese",  "vi", new String[]{"UTF-16LE", "UTF-16BE", "UTF-8"}),
	};
	
	/**
	 * Display name; it is the key for forName and the only sort key for compareTo.
	 */
	private String name;
	/**
	 * Either a bare two-letter code or one with a region suffix such as "zh-CN".
	 */
	private String code;

	// Language supported encodings
	private String[] encodings = null;
	
	/**
	 * Built lazily by supportsLatin1, mapping each encoding name to itself so that membership is a
	 * hash lookup; it stays null until that first call.
	 */
	private HashMap encodingSet = null;	
	
	private static Hashtable languagesByName = null;
		
	/**
	 * The encodings array is stored as passed, not copied.
	 */
	private Language(String name, String code, String[] encodings) {
		this.name = name;
		this.code = code;
		this.encodings = encodings;
	}
		
	/**
	 * True only when "ISO-8859-1" is among this language's encodings: for English the lookup finds
	 * it, and for Russian get returns null so the result is false. A null encodings array yields
	 * false before any map is built.
	 */
	public final boolean supportsLatin1()
	{
	  final String latin1 = "ISO-8859-1";	
		String supportedEncoding = null;
		if(encodings == null)
		{
			return false;
		}
		
		// The map is filled once per instance, and later calls go straight to the lookup.
		if(encodingSet == null)
		{
			encodingSet = new HashMap(encodings.length);
		  for(int i = 0; i < encodings.length; i++)
		  {
		  	encodingSet.put(encodings[i], encodings[i]);
		  }
		}
		
		supportedEncoding = (String)encodingSet.get(latin1);
		
		return supportedEncoding != null;			
	}
	
	/**
	 * @param name name of language (required case)
	 */
	public static Language forName(String name)
	{
		// Lookup is exact and case-sensitive: "German" returns the German entry and "german"
		// returns null. A null name makes Hashtable.get throw NullPointerException.
		return (Language)languagesByNameMap().get(name);		
	}
	
	/**
	 * Creates the Hashtable on the first call, sized to the table length, and returns that same
	 * instance on every later call.
	 */
	private static Hashtable languagesByNameMap()
	{
		if(languagesByName == null)
		{
			languagesByName = new Hashtable(LANGUAGES.length);
			for(int i = 0; i < LANGUAGES.length; i++)
			{
				languagesByName.put(LANGUAGES[i].name, LANGUAGES[i]);
			}
		}
		
		return languagesByName;
	}
	
	/**
	 * Returns a new TreeSet on each call, so callers may change it without touching the shared
	 * index. Elements are ordered by compareTo; for example "Chinese" comes before
	 * "Chinese(Simplified)" because a prefix sorts first.
	 */
	public static TreeSet sortedLanguages()
	{
		TreeSet sortedLanguages = new TreeSet();
		
	  Set entries = languagesByNameMap().entrySet();
	  Iterator it = entries.iterator();
	  while(it.hasNext())
	  {
	  	Map.Entry entry = (Map.Entry)it.next();
	  	sortedLanguages.add(entry.getValue());
	  }	
	  
	  return sortedLanguages;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final String getCode()
	{
		return code;
	}
	
	/**
	 * Uses String.compareTo, which is case-sensitive and compares UTF-16 code units; any argument
	 * other than a Language throws ClassCastException. Because equals is not overridden, two
	 * distinct objects with equal names would count as one TreeSet element.
	 */
	public final int compareTo(Object anotoher)
	{
		Language anotherLanguage = (Language)anotoher;
		
		int compared = name.compareTo(anotherLanguage.name);
		return compared;
	}		
}
