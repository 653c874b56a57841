package com.dalrivex.site;

import com.dalrivex.indexing.UploadItem;

/**
 * Implementers decide whether an upload item is accepted.
 */
public interface FileAcceptor {

	/**
	 * Can accept this file?
	 * @param uploadItem
	 * @return true or false
	 */
	public boolean accepts(UploadItem uploadItem);
}
