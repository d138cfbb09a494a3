/*
 * Keeps an ordered list of messages, created on first write. Unlike Message with its segments, it
 * never sets or clears a message's parent link, so the list alone records which messages belong to
 * the batch.
 */
package com.eldera.sevenedit.tools.diff.util.core;

import java.util.ArrayList;

public class MessageBatch implements IMessageBatch {
	ArrayList messages;


	public void addMessage(IMessage message) {
		if (messages == null) messages = new ArrayList();
		messages.add(message);
	}


	/**
	 * The cast to Message means an IMessage of another class stored here throws
	 * ClassCastException, while out-of-range indices give null.
	 */
	public Message getMessage(int idx) {
		if (messages == null) return null;
		if (idx<0 || idx>=messages.size()) return null;
		return (Message)messages.get(idx);
	}


	public int getMessageIndex(IMessage message) {
		if (messages == null) return -1;
		return messages.indexOf(message);
	}


	public int getMessagesCount() {
		if (messages == null) return 0;
		return messages.size();
	}


	public void insertMessage(int idx, IMessage message) {
		if (messages == null) messages = new ArrayList();
		messages.add(idx, message);
	}


	public void removeMessage(int idx) {
		if (messages == null) return;
		if (idx<0 || idx>=messages.size()) return;
		messages.remove(idx);
	}


	public void setMessage(int idx, IMessage message) {
		if (messages == null) messages = new ArrayList();
		if (idx<0 || idx>=messages.size()) return;
		messages.set(idx, message);		
	}


	public void removeMessage(IMessage message) {
		if (messages == null) return;
		if (message == null) return;
		messages.remove(message);		
	}
}
