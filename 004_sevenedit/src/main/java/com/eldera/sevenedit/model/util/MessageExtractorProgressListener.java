/*
 * Receives MessageExtractor progress as a current value out of a total.
 */
package com.eldera.sevenedit.model.util;

public interface MessageExtractorProgressListener {
	void onProgress(int current, int total);
}
