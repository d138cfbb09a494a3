/*
 * Splits a block of text into message strings in one of two modes. When a footer is given, each
 * message is the text between a header and the next footer. Otherwise the text is split on the
 * segment delimiter and a new message starts at each MSH line. In that mode, FHS, BHS, FTS and BTS
 * lines are kept out of the messages and stored by their three-letter tag. A listener set
 * beforehand gets progress calls during the run and a final (100, 100).
 */
package com.eldera.sevenedit.model.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageExtractor {
    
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
	
    MessageExtractorProgressListener progressListener;
    
    /**
     * Extracts messages from a file, taking into account any batch segments present in the file.
     * @param data
     * @param sgmDlm
     * @return
     */
    public MessageExtractorResult extract(String data, String sgmDlm) {
    	return this.extract(data, sgmDlm, (Framing)null);
    }
    
    public MessageExtractorResult extract(String data, String sgmDlm, Framing framing) {
    	// A null framing passes a null header and footer, which selects the delimiter mode.
    	return this.extract(data, sgmDlm, framing != null ? framing.getHeader() : null,
    			framing != null ? framing.getFooter() : null);
    }
    
    public MessageExtractorResult extract(String data, String sgmDlm, String frmHeader, String frmFooter) {
    	ArrayList<String> messages = new ArrayList<String>();
    	Map<String, String> batchSegments = new HashMap<String, String>();
        // Empty input yields one empty message and a null batch map.
        if(data.length() == 0) {
        	MessageExtractorResult result = new MessageExtractorResult();
            messages.add("");
            result.messages = messages;
            return result;
        }
        
        if (frmFooter != null) {
        	// A given header must occur somewhere in data, or a MessageExtractorException is
        	// thrown.
        	if (frmHeader != null && data.indexOf(frmHeader, 0) == -1) throw new MessageExtractorException("Framing header not found.");
        	int hdrLen = frmHeader != null ? frmHeader.length() : 0;
        	int ftrLen = frmFooter != null ? frmFooter.length() : 0;
        	int curIdx = 0;
        	int maxIdx = data.length();
        	while(curIdx < maxIdx) {
        		int idx0;
        		// With no header, a message starts where the previous footer ended. Example with
        		// header "<" and footer ">": "<A>x<B>" gives "A" then "B", and the "x" is skipped
        		// because the next header search starts after the first footer.
        		if (frmHeader != null && hdrLen > 0) {
	        		idx0 = data.indexOf(frmHeader, curIdx);
	        		if (idx0 == -1) break;
        		}
        		else idx0 = curIdx;
        		
        		int idx1 = data.indexOf(frmFooter, idx0 + hdrLen);
        		// With no footer after the header, the message runs to the end of data.
        		if(idx1 == -1) idx1 = maxIdx;
        		messages.add(data.substring(idx0 + hdrLen, idx1));
        		curIdx = idx1 + ftrLen;
        		if(progressListener != null) progressListener.onProgress(curIdx, maxIdx);
        	}        	
        }
        else {
	        String lines[] = StringHelper.explode(data, sgmDlm);
	        int curLineIdx = 0;
	        for(int i=0; i<lines.length; i++) {
	        	String line = lines[i];
	            if(progressListener != null) progressListener.onProgress(i, lines.length);
	            if(line.startsWith("FHS") || line.startsWith("BHS")) {
	            	batchSegments.put(line.substring(0, 3), line);
	                curLineIdx = i + 1;
	            } 
	            else if(line.startsWith("FTS") || line.startsWith("BTS")) {
	            	batchSegments.put(line.substring(0, 3), line);
	                if(curLineIdx != i) {
	                    String msgData = collectLines(sgmDlm, lines, curLineIdx, i);
	                    messages.add(msgData);
	                }
	                curLineIdx = i + 1;
	            }
	            else if(line.startsWith("MSH")) {
	                if(curLineIdx != i) {
	                    String msgData = collectLines(sgmDlm, lines, curLineIdx, i);
	                    messages.add(msgData);
	                }
	                // The MSH line stays as the first line of the next message, and non-batch
	                // lines before the first MSH form a message of their own.
	                curLineIdx = i;
	            }
	        }
	        if(curLineIdx != lines.length) {
	            String msgData = collectLines(sgmDlm, lines, curLineIdx, lines.length);
	            if(msgData.length() > 0) messages.add(msgData);
	        }
        }
        if(progressListener != null) progressListener.onProgress(100, 100);
        MessageExtractorResult result = new MessageExtractorResult();
        result.messages = messages;
        // fileBatchSegments stays null when no batch line was seen, which is always the case in
        // framed mode.
        if(batchSegments.size() != 0) {
            result.fileBatchSegments = batchSegments; 
        }
        return result;
    }

    /**
     * Joins lines from curLineIdx up to but not including i, with the delimiter between lines and
     * none at the end.
     */
    private static String collectLines(String segmentDelimiter, String[] lines,
            int curLineIdx, int i) {
        StringBuffer sb = new StringBuffer();
        for(int j=curLineIdx; j<i; j++) {
            sb.append(lines[j]);
            if(j != i - 1) sb.append(segmentDelimiter);
        }
        return sb.toString();
    }

    public MessageExtractorProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(MessageExtractorProgressListener progressListener) {
        this.progressListener = progressListener;
    }

}
