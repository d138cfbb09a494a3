/*
 * Represents one received message as a table row, pairing its parsed MessageInfo with a zero-based
 * position, a status, the raw message text and its acknowledgement text. Most getters forward to
 * the MessageInfo, with name and description falling back to fixed placeholder text when empty.
 * setAck is the only setter, so the acknowledgement can be filled in after the row is built.
 */
package com.eldera.sevenedit.view.frames.receiver;

import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;

import java.time.format.DateTimeFormatter;

public class MessageItem {
	/**
	 * Kept per instance and used only by getParsedDate to render dates as, for example, 2024-03-05
	 * 14:07:09.
	 */
	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	int index;
	MessageInfo info;
	/**
	 * The constructor always overwrites this default with its own status argument.
	 */
	MessageStatus status = MessageStatus.ACCEPTED;
	String message;
	String ack;

	public MessageItem(int index, MessageInfo info, MessageStatus status, String message, String ack) {
		super();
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
	 * One-based number for display, so the item at index 0 shows as 1.
	 */
	public int getNum() {
		return index + 1;
	}

	public MessageInfo getInfo() {
		return info;
	}

	public MessageStatus getStatus() {
		return status;
	}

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

	public void setAck(String ack) {
		this.ack = ack;
	}

	/**
	 * Parses the raw date through DateTimeUtil.parseDTM and reformats it. A missing, empty or
	 * unparsable date returns null instead of throwing.
	 */
	public String getParsedDate() {
		try {
			return DateTimeUtil.parseDTM(getDate()).format(formatter);
		} catch (Exception e) {
			return null;
		}
	}
}
