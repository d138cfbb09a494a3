package com.eldera.sevenedit.tools.diff.util.core;

public interface IMessageContainer {
	/**
	 * Returns message at specified index. If index is out of bounds, null is
	 * returned.
	 * @param idx
	 */
	IMessage getMessage(int idx);
	
	/**
	 * Returns message's index or -1 if message doesn't belong to container
	 * @param message
	 */
	int getMessageIndex(IMessage message);
	int getMessagesCount();
	/**
	 * Adds message at the end of list
	 * @param message
	 */
	void addMessage(IMessage message);
	
	/**
	 * Inserts message at specified index.
	 * @param idx
	 * @param message
	 */
	void insertMessage(int idx, IMessage message);
	/**
	 * Replaces the message at an existing index.
	 */
	void setMessage(int idx, IMessage message);
	/**
	 * Removes by position. Out-of-range indexes are ignored.
	 */
	void removeMessage(int idx);
	void removeMessage(IMessage message);
}
