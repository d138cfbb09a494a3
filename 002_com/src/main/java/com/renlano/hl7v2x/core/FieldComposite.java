/*
 * Models a field made of sub-fields kept at fixed positions in a FixedList, and is both a field
 * and a container so composites can nest. Setting a sub-field links its parent to this composite
 * and unlinks whatever was at that position. Removing one leaves a gap rather than shifting later
 * sub-fields.
 */
package com.renlano.hl7v2x.core;

public class FieldComposite implements IField, IFieldContainer
{
	private IFieldContainer parent;
	private FixedList fields;

	public IFieldContainer getParent()
	{
		return parent;
	}

	public void setParent(IFieldContainer parent)
	{
		this.parent = parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldContainer#setField(int, com.renlano.hl7v2x.core.IField)
	 */
	public void setField(int idx, IField field)
	{
		if (fields == null)
			fields = new FixedList();
			
		IField oldField = getField(idx);
		if (oldField != null)
			oldField.setParent(null);

		// FixedList pads with nulls, so setField(3, f) on an empty composite gives [null, null,
		// null, f] and a count of 4.
		fields.set(idx, field);

		if (field != null)
			field.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldContainer#removeField(int)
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

		// FixedList nulls the slot and trims trailing nulls: removing index 1 of [a, b, c] gives
		// [a, null, c], while removing index 2 gives [a, b].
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
	 * @see com.renlano.hl7v2x.core.IFieldContainer#getField(int)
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
	 * @see com.renlano.hl7v2x.core.IFieldContainer#getFieldsCount()
	 */
	public int getFieldsCount()
	{
		if (fields == null)
			return 0;
			
		return fields.size();
	}
}
