/*
 * Splits raw text into message strings in one of two ways. With a footer given, each message is
 * the text between a header and a footer. Otherwise the text is split into segments, and each MSH
 * segment starts a new message. FHS, BHS, FTS and BTS segments are kept aside by their
 * three-letter name. A listener, if set, gets progress calls ending with 100 of 100.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageExtractor {
	
	MessageExtractorProgressListener progressListener;
	
	public MessageExtractorResult extract(String data, String sgmDlm) {
		return extract(data, sgmDlm, null);
	}
	
	public MessageExtractorResult extract(String data, String sgmDlm, Framing framing) {
		return extract(data, sgmDlm, framing != null ? framing.getHeader() : null, framing != null ? framing.getFooter() : null);
	}
	
	public MessageExtractorResult extract(String data, String sgmDlm, String frmHeader, String frmFooter) {
		ArrayList<String> messages = new ArrayList<String>();
		Map<String, String> batchSegments = new HashMap<String, String>();
		// Empty input yields one empty message rather than none.
		if (data.length() == 0) {
			MessageExtractorResult result = new MessageExtractorResult();
			messages.add("");
			result.messages = messages;
			return result;
		}
		if (frmFooter != null) {
			// A header absent from the whole text is an error; later, a header not found just ends
			// the loop.
			if (frmHeader != null && data.indexOf(frmHeader, 0) == -1) {
				throw new MessageExtractorException("Framing header not found.");
			}
			int hdrLen = frmHeader != null ? frmHeader.length() : 0;
			int ftrLen = frmFooter != null ? frmFooter.length() : 0;
			int curIdx = 0;
			int frameStart;
			int maxIdx = data.length();
			while(curIdx < maxIdx) {
				if (frmHeader != null && hdrLen > 0) {
					frameStart = data.indexOf(frmHeader, curIdx);
					if (frameStart == -1) {
						break;
					}
				} else {
					// Without a header, each frame starts where the previous footer ended.
					frameStart = curIdx;
				}
				int frameEnd = data.indexOf(frmFooter, frameStart + hdrLen);
				// An unterminated last frame runs to the end of the text. Example: header "<" and
				// footer ">" on "<a><b" give "a" and "b".
				if (frameEnd == -1) { //end not found
					frameEnd = maxIdx;
				}
				messages.add(data.substring(frameStart + hdrLen, frameEnd));
				curIdx = frameEnd + ftrLen;
				if (progressListener != null) {
					progressListener.onProgress(curIdx, maxIdx);
				}
			}
		} else {
			String[] lines = StringHelper.explode(data, sgmDlm);
			int curLineIdx = 0;
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				if (progressListener != null) {
					progressListener.onProgress(i, lines.length);
				}
				// Batch segments never enter a message; a later segment with the same name
				// replaces an earlier one in the map.
				if (line.startsWith("FHS") || line.startsWith("BHS")) {
					batchSegments.put(line.substring(0, 3), line);
					curLineIdx = i + 1;
				} else if (line.startsWith("FTS") || line.startsWith("BTS")) {
					batchSegments.put(line.substring(0, 3), line);
					if (curLineIdx != i) {
						messages.add(collectLines(sgmDlm, lines, curLineIdx, i));
					}
					curLineIdx = i + 1;
				} else if (line.startsWith("MSH")) {
					if (curLineIdx != i) { //lines before this MSH form the previous message
						String msgData = collectLines(sgmDlm, lines, curLineIdx, i);
						messages.add(msgData);
					}
					// The MSH line itself begins the next message.
					curLineIdx = i;
				}
			}
			// Leftover lines form the last message unless they join to an empty string.
			if (curLineIdx != lines.length) {
				String msgData = collectLines(sgmDlm, lines, curLineIdx, lines.length);
				if (msgData.length() > 0) {
					messages.add(msgData);
				}
			}
		}
		if (progressListener != null) {
			progressListener.onProgress(100, 100);
		}
		
		MessageExtractorResult result = new MessageExtractorResult();
		result.messages = messages;
		// fileBatchSegments stays null when no batch segment was seen.
		if (batchSegments.size() != 0) {
			result.fileBatchSegments = batchSegments;
		}
		
		return result;
	}

	/**
	 * Joins lines from curLineIdx up to end, exclusive, putting the delimiter between lines but
	 * not after the last.
	 */
	private static String collectLines(String segmentDelimiter, String[] lines, int curLineIdx, int end) {
		StringBuffer sb = new StringBuffer();
		for (int j = curLineIdx; j < end; j++) {
			sb.append(lines[j]);
			if (j != end - 1) {
				sb.append(segmentDelimiter);  
			}
		}
		return sb.toString();
	}

	public MessageExtractorProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(MessageExtractorProgressListener progressListener) {
		this.progressListener = progressListener;
	}
	

	
	public static class MessageExtractorResult {
		ArrayList<String> messages;
		Map<String, String> fileBatchSegments;
		public ArrayList<String> getMessages() {
			return messages;
		}
		public Map<String, String> getFileBatchSegments() {
			return fileBatchSegments;
		}
	}
	
}
