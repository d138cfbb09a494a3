/*
 * Adds insert, overwrite and removal, by index or by entry, to a field entry container.
 */
package com.renlano.hl7.model.defs;

public interface IMutableFieldEntryContainer extends IFieldEntryContainer {
	void setField(int idx, FieldEntry field);
	
	void addField(int idx, FieldEntry field);
	
	void remove(FieldEntry entry);
	
	void remove(int idx);
}
