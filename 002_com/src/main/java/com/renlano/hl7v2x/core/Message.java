/*
 * Represents a message as a name, a version, an optional delimiter set and an ordered list of
 * segments. Adding, inserting or setting a non-null segment sets its parent to this message.
 * Removing or replacing a segment clears its parent before it leaves the list. The segment list is
 * created on first write, and the read methods treat a missing list as empty, returning null, -1
 * or 0.
 */
package com.renlano.hl7v2x.core;

import java.util.ArrayList;

public class Message implements IMessage
{
	String name;
	String version;

	IMessageContainer parent;
	ArrayList segments;

	/**
	 * Stays null unless passed to the three-argument constructor or set later, so getDelimiters
	 * can return null.
	 */
	MessageDelimiters delimiters;

	public Message(String name, String version)
	{
		this.name = name;
		this.version = version;
	}

	public Message(String name, String version, MessageDelimiters delimiters)
	{
		this.name = name;
		this.version = version;
		this.delimiters = delimiters;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#setName(java.lang.String)
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#getParent()
	 */
	public IMessageContainer getParent()
	{
		return parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#setParent(com.renlano.hl7v2x.core.IMessageContainer)
	 */
	public void setParent(IMessageContainer parent)
	{
		this.parent = parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#getVersion()
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IMessage#setVersion(java.lang.String)
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#addSegment(com.renlano.hl7v2x.core.ISegment)
	 */
	public void addSegment(ISegment segment)
	{
		if (segments == null)
			segments = new ArrayList();
			
		segments.add(segment);

		if (segment != null)
			segment.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#getSegment(int)
	 */
	public Segment getSegment(int idx)
	{
		if (segments == null)
			return null;
			
		if (idx < 0 || idx >= segments.size())
			return null;
			
		return (Segment)segments.get(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#getSegmentIndex(com.renlano.hl7v2x.core.ISegment)
	 */
	public int getSegmentIndex(ISegment segment)
	{
		if (segments == null)
			return -1;
		
		return segments.indexOf(segment);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#getSegmentsCount()
	 */
	public int getSegmentsCount()
	{
		if (segments == null)
			return 0;
			
		return segments.size();
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#insertSegment(int, com.renlano.hl7v2x.core.ISegment)
	 */
	public void insertSegment(int idx, ISegment segment)
	{
		if (segments == null)
			segments = new ArrayList();

		// Later segments shift right; idx must lie between 0 and the current count, otherwise
		// ArrayList.add throws IndexOutOfBoundsException.
		segments.add(idx, segment);

		if (segment != null)
			segment.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#removeSegment(int)
	 */
	public void removeSegment(int idx)
	{
		if (segments == null)
			return;
			
		if (idx < 0 || idx >= segments.size())
			return;
			
		ISegment oldSegment = getSegment(idx);
		if (oldSegment != null)
			oldSegment.setParent(null);

		// Later segments shift left, so removing index 0 of [A, B] leaves [B] with B now at index
		// 0.
		segments.remove(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#setSegment(int, com.renlano.hl7v2x.core.ISegment)
	 */
	public void setSegment(int idx, ISegment segment)
	{
		if (segments == null)
			segments = new ArrayList();

		// Only an existing position can be replaced; on an empty or newly created list this
		// returns without storing, so new segments must go through addSegment or insertSegment.
		if (idx < 0 || idx >= segments.size())
			return;

		ISegment oldSegment = getSegment(idx);
		if (oldSegment != null)
			oldSegment.setParent(null);

		segments.set(idx, segment);

		if (segment != null)
			segment.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegmentContainer#removeSegment(com.renlano.hl7v2x.core.ISegment)
	 */
	public void removeSegment(ISegment segment)
	{
		if (segments == null)
			return;

		if (segment == null)
			return;

		// Removes only the first matching entry, so a segment added twice stays once in the list.
		segments.remove(segment);
		segment.setParent(null);
	}

	public MessageDelimiters getDelimiters()
	{
		return delimiters;
	}

	public void setDelimiters(MessageDelimiters delimiters)
	{
		this.delimiters = delimiters;
	}

	public String toString() {
		// Falls back to an empty string so a message without a name still prints.
		return name != null ? name : "";
	}
}
