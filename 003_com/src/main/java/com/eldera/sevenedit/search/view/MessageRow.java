/*
 * One message of a document as a row in the expandable search results table, holding its
 * zero-based position, name, version, description and match count for display. Column 0 returns
 * the row itself so the renderer can style it by type; column 1 is blank and any other column
 * gives null.
 */
package com.eldera.sevenedit.search.view;

import com.eldera.sevenedit.view.document.Message;
import com.jidesoft.grid.DefaultExpandableRow;

public class MessageRow extends DefaultExpandableRow {
	
	int messageIndex;
	Message message;
	String messageName;
	String messageVersion;
	String messageDescription;
	int matchesCount;
	

	public MessageRow(Message message, int messageIndex, String messageName,
			String messageVersion, String messageDescription) {
		this.message = message;
		this.messageIndex = messageIndex;
		this.messageName = messageName;
		this.messageVersion = messageVersion;
		this.messageDescription = messageDescription;
	}
	
	@Override
	public Object getValueAt(int columnIndex) {
		switch(columnIndex) {
		case 0:
			return this;
		case 1:
			return "";
		}
		return null;
	}

	public Message getMessage() {
		return message;
	}

	public String getMessageName() {
		return messageName;
	}

	public String getMessageVersion() {
		return messageVersion;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public int getMessageIndex() {
		return messageIndex;
	}

	
	public int getMatchesCount() {
		return matchesCount;
	}

	public void setMatchesCount(int matchesCount) {
		this.matchesCount = matchesCount;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		// The stored index is zero-based, so index 0 is shown as [1].
		sb.append("[").append(getMessageIndex() + 1).append("]");
		sb.append("&nbsp;");
		// A null description falls back to the word Message, and the name goes through
		// Util.nullToQuestions before it is wrapped in brackets.
		sb.append(getMessageDescription() != null ? getMessageDescription(): "Message");
		sb.append(" (").append(com.eldera.sevenedit.util.Util.nullToQuestions(getMessageName())).append(")");
		if (matchesCount > 1) {
			sb.append("  (");
			sb.append(matchesCount);
			sb.append(" matches");
			sb.append(")");
		}
		return sb.toString();
	}
}
