/*
 * Splits text into message strings line by line, where lines end at CR, LF or CR LF as
 * BufferedReader.readLine reads them. Each MSH line starts a new message. FHS, BHS, FTS and BTS
 * lines close the current message and are stored by tag in the result, not in a message. Other
 * lines join the current message with "\r" between them.
 */
package com.eldera.sevenedit.model.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageExtractor2 {
    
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
	
	
    public MessageExtractorResult extract(String data) {
    	try {
	    	ArrayList<String> messages = new ArrayList<String>();
	    	Map<String, String> batchSegments = new HashMap<String, String>();
	        // Empty input yields one empty message and a null batch map.
	        if(data.length() == 0) {
	        	MessageExtractorResult result = new MessageExtractorResult();
	            messages.add("");
	            result.messages = messages;
	            return result;
	        }
	        
	        StringBuilder sb = new StringBuilder();
	        BufferedReader reader = new BufferedReader(new StringReader(data));
	        String line;
	        while ((line = reader.readLine()) != null) {
	            if(line.startsWith("FHS") || line.startsWith("BHS")) {
	            	batchSegments.put(line.substring(0, 3), line);
	            	if(sb.length() > 0) {
                        messages.add(sb.toString());
                        sb = new StringBuilder();
                    }
	            	continue;
	            } 
	            else if(line.startsWith("FTS") || line.startsWith("BTS")) {
	            	batchSegments.put(line.substring(0, 3), line);
	                if(sb.length() > 0) {
                        messages.add(sb.toString());
                        sb = new StringBuilder();
                    }
	                continue;
	            }
	            else if(line.startsWith("MSH")) {
	            	// Non-batch lines before the first MSH form a message of their own.
	            	if(sb.length() > 0) {
	                    messages.add(sb.toString());
	                    sb = new StringBuilder();
	                }
	            }
	            
	            // A blank line inside a message still adds a "\r", but one before any content adds
	            // nothing because the buffer is empty.
	            if(sb.length() > 0) sb.append("\r");
	            sb.append(line);
	        }
	        if(sb.length() > 0) {
                messages.add(sb.toString());
            }
	        
	        MessageExtractorResult result = new MessageExtractorResult();
	        result.messages = messages;
	        // fileBatchSegments stays null when no batch line was read.
	        if(batchSegments.size() != 0) {
	            result.fileBatchSegments = batchSegments; 
	        }
	        return result;
	        
    	} catch (Exception ex) {
    		// Any failure, including a reader error, is wrapped in a RuntimeException.
    		throw new RuntimeException("Error extracting messages.", ex);
    	}
    }

}
