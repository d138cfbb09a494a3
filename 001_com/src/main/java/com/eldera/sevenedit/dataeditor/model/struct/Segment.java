/*
 * Mutable record of one segment: a name, its delimiters, and start and end offsets, with length
 * taken as end minus start. A segment counts as valid only when its name is non-null, so one built
 * from offsets alone stays invalid until setName is called; the setters let offsets shift after
 * edits elsewhere.
 */
package com.eldera.sevenedit.dataeditor.model.struct;

import com.eldera.sevenedit.parser.Delimiters;

/**
 * Segment
 */
public class Segment implements ISegment {
	String name;
	Delimiters delimiters;
	int p0;
	int p1;

	public Segment(int p0, int p1) {
		this.p0 = p0; 
		this.p1 = p1;
	}
	
	public Segment(String name, Delimiters delimiters, int p0, int p1) {
		this.name = name;
		this.delimiters = delimiters;
		this.p0 = p0; 
		this.p1 = p1;
	}

	public Delimiters getDelimiters() {
		return delimiters;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return name != null;
	}

	public int getLength() {
		return getP1() - getP0();
	}

	public int getP0() {
		return p0;
	}
	
	public int getP1() {
		return p1;
	}

	public void setDelimiters(Delimiters delimiters) {
		this.delimiters = delimiters;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setP0(int p0) {
		this.p0 = p0;
	}
	
	public void setP1(int p1) {
		this.p1 = p1;
	}


}
