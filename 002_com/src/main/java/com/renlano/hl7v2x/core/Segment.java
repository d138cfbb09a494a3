/*
 * Represents a named segment whose fields sit at fixed positions in a FixedList, with a link back
 * to the segment container that holds it. Setting a field at any index pads earlier gaps with
 * nulls and makes this segment the field's parent. Removing a field leaves a null gap so later
 * fields keep their positions. Reads treat a list that was never created as empty.
 */
package com.renlano.hl7v2x.core;

public class Segment implements ISegment
{
	String name;
	ISegmentContainer parent;

	/**
	 * Created on the first setField; setting index 5 on a new segment makes the count 6, with
	 * positions 0 to 4 holding null.
	 */
	FixedList fields;

	public Segment(String name)
	{
	    this.name = name;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#setName(java.lang.String)
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#getParent()
	 */
	public ISegmentContainer getParent()
	{
		return parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#setParent(com.renlano.hl7v2x.core.ISegmentContainer)
	 */
	public void setParent(ISegmentContainer parent)
	{
		this.parent = parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#removeField(int)
	 */
	public void removeField(int idx)
	{
		if (fields == null)
			return;
			
		if (idx < 0 || idx >= fields.size())
			return;
			
		IField oldField = getField(idx);
		if (oldField != null)
			oldField.setParent(null);
	
		// Removing the last field also drops any nulls before it: in [a, null, c], removing index
		// 2 leaves [a], count 1.
		fields.remove(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldContainer#removeField(com.renlano.hl7v2x.core.IField)
	 */
	public void removeField(IField field)
	{
		if (fields == null)
			return;
			
		fields.remove(field);
		field.setParent(null);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#setField(int, com.renlano.hl7v2x.core.IField)
	 */
	public void setField(int idx, IField field)
	{
		if (fields == null)
			fields = new FixedList();

		IField oldField = getField(idx);
		if (oldField != null)
			oldField.setParent(null);

		fields.set(idx, field);

		if (field != null)
			field.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#getField(int)
	 */
	public IField getField(int idx)
	{
		if (fields == null)
			return null;
			
		if (idx < 0 || idx >= fields.size())
			return null;

		return (IField)fields.get(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldContainer#getFieldIndex(com.renlano.hl7v2x.core.IField)
	 */
	public int getFieldIndex(IField field)
	{
		if (fields == null)
			return -1;
		
		return fields.indexOf(field);
	}

	/**
	 * @see com.renlano.hl7v2x.core.ISegment#getFieldsCount()
	 */
	public int getFieldsCount()
	{
		if (fields == null)
			return 0;
			
		return fields.size();
	}
	
	public String toString() {
		return name != null ? name : "";
	}
}
