package com.dalrivex.site;

public final class TranslationPair {
	
	private String sourceText=null;
	private String targetText=null;

	/**
	 * @param translator
	 * @param sourceText is the source text that was translated
	 * @param targetText is the target text that is translated
	 */
	public TranslationPair(Translator translator, String sourceText, String targetText) {
		this.sourceText=sourceText;
		this.targetText=targetText;
	}

	/**
	 * Returns the source text that was translated 
	 * @return
	 */
	public final String getSourceText() {
		return sourceText;
	}

	/**
	 * Returns the target text
	 * @return
	 */
	public final String getTargetText() {
		return targetText;
	}
}
