/*
 * Holds a field entry with a flag saying whether its field definition is primitive; one instance
 * backs each table row.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.model;

import com.eldera.sevenedit.db.defs.FieldEntry;

public class SegmentDefinitionRow {
	boolean primitive;
	FieldEntry fieldEntry;
	
	public SegmentDefinitionRow(FieldEntry fieldEntry, boolean primitive) {
		this.fieldEntry = fieldEntry;
		this.primitive = primitive;
	}

	public FieldEntry getFieldEntry() {
		return fieldEntry;
	}

	public boolean isPrimitive() {
		return primitive;
	}

}
