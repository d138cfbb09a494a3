package com.eldera.sevenedit.model.util;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads messages one at a time from a stream, starting a new message at each MSH line.
 */
public class MessageReader {
    String sgmDlm = "\r";
    Reader reader;
    StringBuffer msgBuf;
    boolean inited;
    LineReader lineReader;
    Map<String, String> batchSegments; 
    
    public MessageReader(Reader reader) {
        this.reader = reader;
    }
    
    /**
     * 
     * @param reader 
     * @param sgmDlm Segment delimiter to use. Null to return no data.
     */
    public MessageReader(Reader reader, String sgmDlm) {
        this.reader = reader;
        this.sgmDlm = sgmDlm;
    }
    
    /**
     * Null return signals end of stream.
     * @return
     */
    public String readMessage() {
        try {
            // A null delimiter makes every call return null, as the constructor documents.
            if (reader == null || sgmDlm == null) return null;
            init();
            String line;
            while ((line = lineReader.readLine()) != null) {
                // Batch segments are recorded and never included in message text; a repeated tag
                // overwrites the earlier one.
                if (line.startsWith("FHS") || line.startsWith("BHS") || line.startsWith("FTS") ||  line.startsWith("BTS")) {
                	if (batchSegments == null) batchSegments = new HashMap<String, String>();
                	batchSegments.put(line.substring(0, 3), line);
                	continue;
                }
                else if (line.startsWith("MSH") && msgBuf != null && msgBuf.length() > 0) {
                    String msg = msgBuf.toString();
                    // The MSH line just read begins the next message, so it is kept in the buffer.
                    msgBuf = new StringBuffer();
                    msgBuf.append(line);
                    return msg;
                }
            	if(msgBuf == null) msgBuf = new StringBuffer();
                msgBuf.append(msgBuf.length() > 0 ? sgmDlm : "");
                msgBuf.append(line);
            }
            if (msgBuf != null) {
                String msg = msgBuf.toString();
                // Clearing the buffer makes the next call return null, signalling end of stream.
                msgBuf = null;
                return msg;
            }
            return null;
        } catch (Exception ex) {
            throw new RuntimeException("Error reading message.", ex);
        }
    }
    
    private void init() {
        if (!inited) {
            lineReader = new LineReader(reader, sgmDlm);
            inited = true;
        }
    }

	public Map<String, String> getBatchSegments() {
		return batchSegments;
	}
    
    
    
}
