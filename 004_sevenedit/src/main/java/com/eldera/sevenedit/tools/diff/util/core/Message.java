/*
 * Holds a message's name, version, delimiter set and an ordered list of segments. Each segment
 * that is added, inserted or set gets this message as its parent, and a removed or replaced
 * segment has its parent cleared. The segment list is created on first write, and until then
 * lookups return null, 0 or -1.
 */
package com.eldera.sevenedit.tools.diff.util.core;

import java.util.ArrayList;

public class Message implements IMessage {
	String name;
	IMessageContainer parent;
	String version;
	ArrayList segments;
	MessageDelimiters delimiters;
	
	
	public Message(String name, String version) {
		this.name = name;
		this.version = version;
	}
	
	
	public Message(String name, String version, MessageDelimiters delimiters) {
		this.name = name;
		this.version = version;
		this.delimiters = delimiters;
	}
	
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public IMessageContainer getParent() {
		return parent;
	}


	public void setParent(IMessageContainer parent) {
		this.parent = parent;
	}


	public String getVersion() {
		return version;
	}


	public void setVersion(String version) {
		this.version = version;
	}
	
	
	public void addSegment(ISegment segment) {
		if (segments == null) segments = new ArrayList();
		segments.add(segment);
		if (segment != null) segment.setParent(this);
	}
	
	
	/**
	 * Out-of-range indices give null, and because of the cast, a stored ISegment of any other
	 * class makes this throw ClassCastException.
	 */
	public Segment getSegment(int idx) {
		if (segments == null) return null;
		if (idx<0 || idx>=segments.size()) return null;
		return (Segment)segments.get(idx);
	}


	public int getSegmentIndex(ISegment segment) {
		if (segments == null) return -1;
		return segments.indexOf(segment);
	}


	public int getSegmentsCount() {
		if (segments == null) return 0;
		return segments.size();
	}


	public void insertSegment(int idx, ISegment segment) {
		if (segments == null) segments = new ArrayList();
		// Unlike setSegment, an index outside 0..count throws IndexOutOfBoundsException from
		// ArrayList, and an index equal to count appends.
		segments.add(idx, segment);
		if (segment != null) segment.setParent(this);		
	}


	public void removeSegment(int idx) {
		if (segments == null) return;
		if (idx<0 || idx>=segments.size()) return;
		// The segment is fetched before removal so its parent can be cleared while the index still
		// points at it.
		ISegment oldSegment = getSegment(idx);
		if (oldSegment != null) oldSegment.setParent(null);
		segments.remove(idx);
	}


	public void setSegment(int idx, ISegment segment) {
		if (segments == null) segments = new ArrayList();
		// Only existing slots are replaced, and indices outside 0..count-1 are ignored, so this
		// call cannot grow the list.
		if (idx<0 || idx>=segments.size()) return;
		ISegment oldSegment = getSegment(idx);
		if (oldSegment != null) oldSegment.setParent(null);		
		segments.set(idx, segment);
		if (segment != null) segment.setParent(this);
	}


	public void removeSegment(ISegment segment) {
		if (segments == null) return;
		if (segment == null) return;
		segments.remove(segment);
		// The parent is cleared even when the segment was not in this list.
		segment.setParent(null);
	}

	
	public MessageDelimiters getDelimiters() {
		return delimiters;
	}


	public void setDelimiters(MessageDelimiters delimiters) {
		this.delimiters = delimiters;
	}
	
	
	public String toString() {
		return name!=null?name:"";
	}
}
