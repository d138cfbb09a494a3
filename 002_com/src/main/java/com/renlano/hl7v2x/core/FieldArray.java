/*
 * Holds a growable, ordered list of fields that is itself a field, so it can sit inside another
 * container. Every add, insert or set that stores a non-null field points that field's parent back
 * to this array. Every removal or replacement by index clears the old field's parent first. The
 * backing list is created lazily, so the read methods treat a missing list as empty.
 */
package com.renlano.hl7v2x.core;

import java.util.ArrayList;

public class FieldArray implements IFieldArray
{
	private IFieldContainer parent;
	/**
	 * Created on the first add, insert or set; entries may be null, and removing one shifts later
	 * fields down.
	 */
	private ArrayList fields;
	

	public IFieldContainer getParent()
	{
		return parent;
	}

	public void setParent(IFieldContainer parent)
	{
		this.parent = parent;
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#removeField(int)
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
		
		// ArrayList removal shifts later items left: removing index 1 from [a, b, c] leaves [a,
		// c], so c is now at index 1.
		fields.remove(idx);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#removeField(com.renlano.hl7v2x.core.IField)
	 */
	public void removeField(IField field)
	{
		if (fields == null)
			return;
		
		fields.remove(field);
		field.setParent(null);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#setField(int, com.renlano.hl7v2x.core.IField)
	 */
	public void setField(int idx, IField field)
	{
		// A missing list is created as a plain list, but it is still empty, so the range check
		// below returns and nothing is stored.
		if (fields == null)
			fields = new ArrayList();
			
		if (idx < 0 || idx >= fields.size())
			return;
			
		IField oldField = getField(idx);
		if (oldField != null)
			oldField.setParent(null);

		fields.set(idx, field);

		if (field != null)		
			field.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#addField(com.renlano.hl7v2x.core.IField)
	 */
	public void addField(IField field)
	{
		if (fields == null)
			fields = new ArrayList();

		fields.add(field);

		if (field != null)
			field.setParent(this);
	}
	
	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#insertField(int, com.renlano.hl7v2x.core.IField)
	 */
	public void insertField(int idx, IField field)
	{
		if (fields == null)
			fields = new ArrayList();

		// Insert shifts later items right; idx must be from 0 to the current count, otherwise
		// ArrayList.add throws IndexOutOfBoundsException.
		fields.add(idx, field);

		if (field != null)
			field.setParent(this);
	}

	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#getField(int)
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
	 * @see com.renlano.hl7v2x.core.IFieldArray#getFieldIndex(com.renlano.hl7v2x.core.IField)
	 */
	public int getFieldIndex(IField field)
	{
		if (fields == null)
			return -1;
		
		return fields.indexOf(field);
	}
	
	/**
	 * @see com.renlano.hl7v2x.core.IFieldArray#getFieldsCount()
	 */
	public int getFieldsCount()
	{
		if (fields == null)
			return 0;
			
		return fields.size();
	}
}
