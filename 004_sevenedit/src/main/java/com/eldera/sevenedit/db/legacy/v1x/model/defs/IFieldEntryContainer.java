package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.List;

/**
 * Container for nested field entries,
 * eg. a SegmentDefinition.
 */
public interface IFieldEntryContainer
{
	/**
	 * Behaviour for an invalid index differs by implementation: null or an exception.
	 */
	public FieldEntry getField(int i);

	/**
	 * Returns all fields of this field definition.
	 * @return list with all fields
	 */
	public List getFields();
	
	/**
	 * Returns index of given field
	 * @param fieldEntry 
	 * @return index of given field, -1 if field is not contained in this definition
	 */
	public int indexOf(FieldEntry fieldEntry);

	/**
	 * Returns amount of direct and repeated (!) field entries.
	 * @return count of field entries (nested fields not included)
	 */
	public int getFieldEntriesCount();

}
