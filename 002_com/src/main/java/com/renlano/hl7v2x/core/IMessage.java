/*
 * A named, versioned message that holds segments, carries its delimiter set and knows the
 * container it belongs to.
 */
package com.renlano.hl7v2x.core;

public interface IMessage extends ISegmentContainer
{
	public String getName();
	public String getVersion();		
		
	public void setVersion(String version);
	public void setName(String name);

	public MessageDelimiters getDelimiters();
	public void setDelimiters(MessageDelimiters delimiters);

	public IMessageContainer getParent();
	public void setParent(IMessageContainer parent);
}
