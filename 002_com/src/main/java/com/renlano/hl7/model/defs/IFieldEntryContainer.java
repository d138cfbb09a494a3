/*
 * Read access to an indexed list of FieldEntry children and their positions.
 */
package com.renlano.hl7.model.defs;

import java.util.List;

public interface IFieldEntryContainer {

	FieldEntry getField(int idx);
	
	List getFields();
	
	int indexOf(FieldEntry entry);
	
	int getFieldEntriesCount();
}
