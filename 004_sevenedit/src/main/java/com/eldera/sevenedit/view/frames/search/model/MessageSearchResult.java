/*
 * Wraps one matching message for display: its position in the document and its MessageInfo, whose
 * values the getters pass through.
 */
package com.eldera.sevenedit.view.frames.search.model;

import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.MessageInfo;

import java.time.format.DateTimeFormatter;

public class MessageSearchResult {
	
	/**
	 * Output pattern for getParsedDate; each result creates its own formatter.
	 */
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	
	int messageIndex;
	
	MessageInfo messageInfo;
	
	public MessageSearchResult(int messageIndex, MessageInfo messageInfo) {
		this.messageIndex = messageIndex;
		this.messageInfo = messageInfo;
	}
	
	public int getMessageIndex() {
		return messageIndex;
	}
	
	/**
	 * One-based number for display, so index 0 gives 1.
	 */
	public int getMessageNum() {
		return messageIndex + 1;
	}
	
	public String getDescription() {
		return messageInfo.getDescription();
	}
	
	public String getName() {
		return messageInfo.getName();
	}

	public String getVersion() {
		return messageInfo.getVersion();
	}

	public String getDate() {
		return messageInfo.getDate();
	}

	/**
	 * Parses the raw date with DateTimeUtil.parseDTM and rewrites it in the pattern above. Any
	 * exception yields null instead of a string.
	 */
	public String getParsedDate() {
		try {
			return DateTimeUtil.parseDTM(messageInfo.getDate()).format(formatter);
		}
		catch(Exception e) {
			return null;
		}
	}

	public String getControlId() {
		return messageInfo.getControlId();
	}

	public String getSendingFacility() {
		return messageInfo.getSendingFacility();
	}

	public String getReceivingFacility() {
		return messageInfo.getReceivingFacility();
	}

	public String getSendingApplication() {
		return messageInfo.getSendingApplication();
	}

	public String getReceivingApplication() {
		return messageInfo.getReceivingApplication();
	}

	public String getProcessingId() {
		return messageInfo.getProcessingId();
	}

	public String getStructureId() {
		return messageInfo.getStructureId();
	}

}
