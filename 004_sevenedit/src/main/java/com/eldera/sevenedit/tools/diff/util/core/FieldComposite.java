/*
 * A field whose subfields sit at fixed positions in a FixedList, so setting index 5 on an empty
 * composite pads positions 0 to 4 with nulls. Subfield parent links follow each set and remove.
 */
package com.eldera.sevenedit.tools.diff.util.core;

public class FieldComposite implements IField, IFieldContainer {
	private IFieldContainer parent;
	private FixedList fields;


	public IFieldContainer getParent() {
		return parent;
	}


	public void setParent(IFieldContainer parent) {
		this.parent = parent;	
	}
	
		
	public void removeField(int idx) {
		if (fields == null) return;
		if (idx<0 || idx>=fields.size()) return;
			IField oldField = getField(idx);
			if (oldField != null) oldField.setParent(null);
		// FixedList nulls the slot instead of shifting: removing index 2 of [a, null, c] leaves
		// [a, null, null], and trailing nulls then trim it to [a].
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
}
