/*
 * Keeps an ordered list of messages, created on the first add, insert or set. Unlike Message and
 * the field containers, it never calls setParent, so each message's parent link stays as the
 * caller left it. Reads return null, -1 or 0 while no list exists.
 */
package com.renlano.hl7v2x.core;

import java.util.ArrayList;

public class MessageBatch implements IMessageBatch
{
	ArrayList messages;

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#addMessage(com.renlano.hl7v2x.core.IMessage)
	 */
	public void addMessage(IMessage message)
	{
		if (messages == null)
			messages = new ArrayList();
			
		messages.add(message);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#getMessage(int)
	 */
	public Message getMessage(int idx)
	{
		if (messages == null)
			return null;
			
		if (idx < 0 || idx >= messages.size())
			return null;
			
		return (Message)messages.get(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#getMessageIndex(com.renlano.hl7v2x.core.IMessage)
	 */
	public int getMessageIndex(IMessage message)
	{
		if (messages == null)
			return -1;
		
		return messages.indexOf(message);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#getMessagesCount()
	 */
	public int getMessagesCount()
	{
		if (messages == null)
			return 0;
			
		return messages.size();
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#insertMessage(int, com.renlano.hl7v2x.core.IMessage)
	 */
	public void insertMessage(int idx, IMessage message)
	{
		if (messages == null)
			messages = new ArrayList();

		// Later messages shift right; idx must be from 0 to the current count, or ArrayList.add
		// throws IndexOutOfBoundsException.
		messages.add(idx, message);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#removeMessage(int)
	 */
	public void removeMessage(int idx)
	{
		if (messages == null)
			return;
			
		if (idx < 0 || idx >= messages.size())
			return;
			
		messages.remove(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#setMessage(int, com.renlano.hl7v2x.core.IMessage)
	 */
	public void setMessage(int idx, IMessage message)
	{
		if (messages == null)
			messages = new ArrayList();

		// Only replaces an existing position; setting on an empty batch stores nothing.
		if (idx < 0 || idx >= messages.size())
			return;

		messages.set(idx, message);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessageContainer#removeMessage(com.renlano.hl7v2x.core.IMessage)
	 */
	public void removeMessage(IMessage message)
	{
		if (messages == null)
			return;

		if (message == null)
			return;

		// Removes only the first entry equal to message; later entries shift left.
		messages.remove(message);
	}
}
