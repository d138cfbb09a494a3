/*
 * Parses one MSH segment line into its delimiters and the header fields: sender, receiver, message
 * type and event, control id, processing id and version. All parsing happens once in the
 * constructor; the getters only return the stored values, and an empty field is stored as null.
 * The five delimiters are read from fixed positions 3 to 7, so the line must start with "MSH"
 * followed by them.
 */
package com.eldera.sevenedit.conn.api.util;

import com.eldera.sevenedit.tools.diff.util.core.MessageDelimiters;
import com.eldera.sevenedit.util.StringHelper;

public class MSHHelper {

	String mshLine;
	String messageType;
	String messageEvent;
	String messageVersion; //2.4
	String sendingApp;
	String sendingFacility;
	String receivingApp;
	String receivingFacility;
	String messageControlId;
	String processingId;

	/**
	 * Stays null, like every parsed field, when the line is shorter than 8 characters.
	 */
	MessageDelimiters delimiters;
	
	public MSHHelper(String mshLine) {
		this.mshLine = mshLine;
		processMSH(mshLine);
	}
	
	private void processMSH(String line) {
		// Eight characters are the minimum needed to reach position 7, the subcomponent delimiter.
		if(line.length() < 8)
			return;

		delimiters = new MessageDelimiters();
		delimiters.setFieldDelimeter(line.charAt(3));
		delimiters.setComponentDelimeter(line.charAt(4));
		delimiters.setRepeatDelimeter(line.charAt(5));
		delimiters.setEscapeDelimeter(line.charAt(6));
		delimiters.setSubcomponentDelimeter(line.charAt(7));
		
		// Element 0 is "MSH" and element 1 holds the encoding characters, so element n is field
		// MSH-(n+1): comps[2] is MSH-3 and comps[8] is MSH-9.
		String comps[] = StringHelper.explode(line, delimiters.getFieldDelimeter());
		// MSH-9 holds type and event, e.g. "ADT^A01"; any further components, such as the message
		// structure, are ignored.
		if(comps.length >= 9) {
			String[] subComps = StringHelper.explode(comps[8], delimiters.getComponentDelimeter());
			if(subComps.length == 0) {
				//nothing
			} else if(subComps.length == 1) {
				messageType = H7DataHelper.unescapeSpecialSymbols(subComps[0], delimiters);
				// An empty component becomes null rather than an empty string, matching
				// emptyToNull for the other fields.
				if(messageType.length() == 0)
					messageType = null;
			} else if(subComps.length >= 2) {
				messageType = H7DataHelper.unescapeSpecialSymbols(subComps[0], delimiters);
				if(messageType.length() == 0)
					messageType = null;
				messageEvent = H7DataHelper.unescapeSpecialSymbols(subComps[1], delimiters);
				if(messageEvent.length() == 0)
					messageEvent = null;
			}
		}
		
		if(comps.length >= 12) {
			// Unlike the other fields, the version is stored as written, without unescaping.
			messageVersion = comps[11];
			messageVersion = emptyToNull(messageVersion);
		}
		
		if(comps.length >= 3) {
			sendingApp = H7DataHelper.unescapeSpecialSymbols(comps[2], delimiters);
			sendingApp = emptyToNull(sendingApp);
		}
		if(comps.length >= 4) {
			sendingFacility = H7DataHelper.unescapeSpecialSymbols(comps[3], delimiters);
			sendingFacility = emptyToNull(sendingFacility);
		}
		if(comps.length >= 5) {
			receivingApp = H7DataHelper.unescapeSpecialSymbols(comps[4], delimiters);
			receivingApp = emptyToNull(receivingApp);
		}
		if(comps.length >= 6) {
			receivingFacility = H7DataHelper.unescapeSpecialSymbols(comps[5], delimiters);
			receivingFacility = emptyToNull(receivingFacility);
		}
		if(comps.length >= 10) {
			// MSH-10 and MSH-11, e.g. a control id "MSG00001" and a processing id "P".
			messageControlId = H7DataHelper.unescapeSpecialSymbols(comps[9], delimiters);
			messageControlId = emptyToNull(messageControlId);
		}
		if(comps.length >= 11) {
			processingId = H7DataHelper.unescapeSpecialSymbols(comps[10], delimiters);
			processingId = emptyToNull(processingId);
		}
	}
	
	private String emptyToNull(String str) {
		if(str == null || str.length() == 0)
			return null;
		return str;
	}

	public String getMessageEvent() {
		return messageEvent;
	}
	
	public String getMessageType() {
		return messageType;
	}

	public String getMessageVersion() {
		return messageVersion;
	}

	public String getMshLine() {
		return mshLine;
	}
	
	public String getMessageControlId() {
		return messageControlId;
	}

	public String getReceivingApp() {
		return receivingApp;
	}

	public String getReceivingFacility() {
		return receivingFacility;
	}

	public String getSendingApp() {
		return sendingApp;
	}

	public String getSendingFacility() {
		return sendingFacility;
	}

	public MessageDelimiters getDelimiters() {
		return delimiters;
	}

	public String getProcessingId() {
		return processingId;
	}
	
}
