/*
 * A named segment whose fields sit at fixed positions in a FixedList. Setting index 3 on an empty
 * segment gives a count of 4, with nulls at 0 to 2. Field parent links are set and cleared as
 * fields are placed and removed.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public class Segment implements ISegment {
	String name;
	ISegmentContainer parent;
	FixedList fields;
	
	
	public Segment(String name) {
		this.name = name;
	}
	
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public ISegmentContainer getParent() {
		return parent;
	}


	public void setParent(ISegmentContainer parent) {
		this.parent = parent;
	}


	public void removeField(int idx) {
		if (fields == null) return;
		if (idx<0 || idx>=fields.size()) return;
			IField oldField = getField(idx);
			if (oldField != null) oldField.setParent(null);
		// Removing a middle field leaves a null gap instead of shifting later fields, and only
		// trailing nulls are trimmed, so the count drops only when the last field is removed.
		fields.remove(idx);
	}


	public void removeField(IField field) {
		if (fields == null) return;
		fields.remove(field);
		field.setParent(null);
	}


	public void setField(int idx, IField field) {
		if (fields == null) fields = new FixedList();
			IField oldField = getField(idx);
			if (oldField != null) oldField.setParent(null);
		fields.set(idx, field);
			if (field != null) field.setParent(this);
	}


	public IField getField(int idx) {
		if (fields == null) return null;
		if (idx<0 || idx>=fields.size()) return null;
		return (IField)fields.get(idx);
	}


	public int getFieldIndex(IField field) {
		if (fields == null) return -1;
		return fields.indexOf(field);
	}


	public int getFieldsCount() {
		if (fields == null) return 0;
		return fields.size();
	}
	
	
	public String toString() {
		return name!=null?name:"";
	}
}
