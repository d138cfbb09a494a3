/*
 * Named, versioned segment container with its own delimiter set, held through a parent link to a
 * message container.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface IMessage extends ISegmentContainer {
	String getName();
	String getVersion();
	void setVersion(String version);
	void setName(String name);
	MessageDelimiters getDelimiters();
	void setDelimiters(MessageDelimiters delimiters);
	IMessageContainer getParent();
	void setParent(IMessageContainer parent);
}
