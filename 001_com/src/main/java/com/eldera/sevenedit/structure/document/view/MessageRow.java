/*
 * Pairs a message with its descriptive info and serves as the user object of a table tree node.
 * The renderer reads its info for display.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.view.document.Message;

public class MessageRow {
	
	Message message;
	MessageInfo messageInfo;

	public MessageRow(Message message, MessageInfo messageInfo) {
		this.message = message;
		this.messageInfo = messageInfo;
	}

	public Message getMessage() {
		return message;
	}

	public MessageInfo getMessageInfo() {
		return messageInfo;
	}

	@Override
	public String toString() {
		// String.format prints a null name or description as "null".
		return String.format("MessageRow (name: %s, description: %s)", messageInfo.getName(), messageInfo.getDescription());
	}

}
