/*
 * A named field container that knows the segment container holding it.
 */
package com.renlano.hl7v2x.core;

public interface ISegment extends IFieldContainer
{
	public void setName(String name);
	public String getName();
	public ISegmentContainer getParent();
	public void setParent(ISegmentContainer parent);
}
