package com.eldera.sevenedit.conn.common.data;

/**
 * Which messages a message list shows: action 1 keeps the messages that match, action 2 drops
 * them. A message matches by its name and by containing the text, each test only when given.
 */
public class MessageFilter {

	int action;
	String messageName;
	String messageText;
	boolean caseSensitive;

	/**
	 * Nothing is checked here. Every value is fixed once set, since the class has no setters, so a
	 * changed filter needs a new object.
	 */
	public MessageFilter(int action, String messageName, String messageText, boolean caseSensitive) {
		this.action = action;
		this.messageName = messageName;
		this.messageText = messageText;
		this.caseSensitive = caseSensitive;
	}

	public int getAction() {
		return action;
	}

	public String getMessageName() {
		return messageName;
	}

	public String getMessageText() {
		return messageText;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}
}
