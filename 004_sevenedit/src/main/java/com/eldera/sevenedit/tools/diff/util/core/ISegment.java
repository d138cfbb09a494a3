/*
 * Named field container linked back to its holding segment container.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public interface ISegment extends IFieldContainer {
	void setName(String name);
	String getName();
	ISegmentContainer getParent();
	void setParent(ISegmentContainer parent);
}
