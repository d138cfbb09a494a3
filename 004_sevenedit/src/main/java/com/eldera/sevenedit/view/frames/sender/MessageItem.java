/*
 * One row of sent-message data: its zero-based position, header info from MessageInfo, status,
 * message text and acknowledgement text. Most getters delegate to MessageInfo; name and
 * description get placeholder fallbacks, and the raw date can be reformatted.
 */
package com.eldera.sevenedit.view.frames.sender;

import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;

import java.time.format.DateTimeFormatter;

public class MessageItem {
	
	/**
	 * Output pattern for getParsedDate, e.g. 2-digit month and 24-hour clock.
	 */
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	
	int index;
	MessageInfo info;
	/**
	 * The constructor always overwrites this default with its status argument.
	 */
	MessageStatus status = MessageStatus.ACCEPTED;
	String message;
	String ack;
	
	public MessageItem(int index, MessageInfo info, MessageStatus status, String message, String ack){
		this.index = index;
		this.info = info;
		this.status = status;
		this.message = message;
		this.ack = ack;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * One-based row number: index 0 gives 1.
	 */
	public int getNum(){
		return index+1;
	}

	public MessageInfo getInfo() {
		return info;
	}

	public MessageStatus getStatus() {
		return status;
	}

	/**
	 * The name goes through StringHelper.empty2str with "???" as the fallback text.
	 */
	public String getName() {
		return StringHelper.empty2str(info.getName(), "???");
	}

	public String getDescription() {
		return StringHelper.empty2str(info.getDescription(), "Undefined Message");
	}

	public String getVersion() {
		return info.getVersion();
	}

	public String getDate() {
		return info.getDate();
	}

	public String getControlId() {
		return info.getControlId();
	}

	public String getSendingFacility() {
		return info.getSendingFacility();
	}

	public String getReceivingFacility() {
		return info.getReceivingFacility();
	}

	public String getSendingApplication() {
		return info.getSendingApplication();
	}

	public String getReceivingApplication() {
		return info.getReceivingApplication();
	}

	public String getMessage() {
		return message;
	}
	
	public String getAck() {
		return ack;
	}
	
	/**
	 * Parses the raw date with DateTimeUtil.parseDTM and formats it with the pattern above; any
	 * exception, such as a missing or unparseable date, makes this return null.
	 */
	public String getParsedDate(){
		try {
			
			return DateTimeUtil.parseDTM(getDate()).format(formatter);
			
		} catch (Exception ex){
			return null;
		}
	}
	
	
}
