/*
 * Ordered, index-based storage for messages, supporting append, insert, replace, removal by index
 * or by message, lookup and count.
 */
package com.renlano.hl7v2x.core;

public interface IMessageContainer
{
	public IMessage getMessage(int idx);
	public int getMessageIndex(IMessage segment);
	public int getMessagesCount();
	public void addMessage(IMessage message);
	public void insertMessage(int idx, IMessage message);
	public void setMessage(int idx, IMessage message);
	public void removeMessage(int idx);
	public void removeMessage(IMessage message);
}
