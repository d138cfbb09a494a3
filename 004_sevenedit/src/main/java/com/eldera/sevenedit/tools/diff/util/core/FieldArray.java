/*
 * Keeps a growable, ordered list of child fields and is itself a field, so arrays can nest.
 * Adding, inserting or setting a child makes this array its parent, and removing or replacing a
 * child clears the old child's parent. The list is created on first write, so a new array reports
 * zero fields, null or -1.
 */
package com.eldera.sevenedit.tools.diff.util.core;

import java.util.ArrayList;

public class FieldArray implements IFieldArray {
	private IFieldContainer parent;
	private ArrayList fields;


	public IFieldContainer getParent() {
		return parent;
	}


	public void setParent(IFieldContainer parent) {
		this.parent = parent;	
	}
	
	
	public void removeField(int idx) {
		if (fields == null) return;
		if (idx<0 || idx>=fields.size()) return;
			// The parent is cleared while the field is still in the list, because getField reads
			// by index before the removal shifts later fields down.
			IField oldField = getField(idx);
			if (oldField != null) oldField.setParent(null);
		fields.remove(idx);
	}

	
	public void removeField(IField field) {
		if (fields == null) return;
		fields.remove(field);
		field.setParent(null);
	}


	public void setField(int idx, IField field) {
		if (fields == null) fields = new ArrayList();
		// Only existing positions can be replaced, and an index at or past the count is ignored
		// instead of growing the list.
		if (idx<0 || idx>=fields.size()) return;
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


	public void addField(IField field) {
		if (fields == null) fields = new ArrayList();
		fields.add(field);
		if (field != null) field.setParent(this);
	}


	public void insertField(int idx, IField field) {
		if (fields == null) fields = new ArrayList();
		// ArrayList throws IndexOutOfBoundsException outside 0..count, and inserting at count
		// appends.
		fields.add(idx, field);
		if (field != null) field.setParent(this);
	}
}
