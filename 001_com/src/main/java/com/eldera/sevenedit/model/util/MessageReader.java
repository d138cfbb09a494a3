package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.util.StringHelper;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    
    /**
     * MLLP framing: VT before and FS (mostly followed by CR) after each message.
     */
    static final Framing MLLP = new Framing("\u000B", "\u001C");
    
    /**
     * For {@link #readMessages(String)}.
     */
    public MessageReader() {
    }
    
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

	/**
	 * Splits file data into messages. Segments may end in CR, CR LF or LF, and MLLP framing is
	 * taken off. Each message's segments are joined with "\n" and blank lines are dropped; batch
	 * segments (FHS, BHS, FTS, BTS) go to the result, not into the messages.
	 */
	public ReadMessagesResult readMessages(String data) {
		try {
			ReadMessagesResult result = new ReadMessagesResult();
			String dlm = new SegmentDelimiterDetector(null).detect(data);
			List<String> frames = new ArrayList<String>();
			if (data.indexOf(MLLP.getFooter()) != -1) {
				MessageReaderFraming frameReader = new MessageReaderFraming(new StringReader(data), MLLP);
				String frame;
				while ((frame = frameReader.readMessage()) != null) frames.add(frame);
			}
			else {
				frames.add(data);
			}
			for (String frame : frames) {
				MessageReader messageReader = new MessageReader(new StringReader(frame), dlm);
				String message;
				while ((message = messageReader.readMessage()) != null) {
					StringBuilder sb = new StringBuilder(message.length());
					for (String segment : StringHelper.explode(message, dlm)) {
						if (segment.trim().length() == 0) continue;
						if (sb.length() > 0) sb.append('\n');
						sb.append(segment);
					}
					if (sb.length() > 0) result.messages.add(sb.toString());
				}
				if (messageReader.getBatchSegments() != null) {
					if (result.fileBatchSegments == null) result.fileBatchSegments = new HashMap<String, String>();
					result.fileBatchSegments.putAll(messageReader.getBatchSegments());
				}
			}
			return result;
		} catch (Exception ex) {
			throw new MessageExtractorException("Error reading messages.", ex);
		}
	}

	public static class ReadMessagesResult {
		ArrayList<String> messages = new ArrayList<String>();
		Map<String, String> fileBatchSegments;

		public ArrayList<String> getMessages() {
			return messages;
		}

		/**
		 * Null when the data held no batch segments.
		 */
		public Map<String, String> getFileBatchSegments() {
			return fileBatchSegments;
		}
	}
}
