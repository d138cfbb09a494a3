package com.eldera.sevenedit.db.legacy.v1x.model.defs;

/**
 * Write access to a field entry container; implementations set the entry's parent on insert.
 */
public interface IMutableFieldEntryContainer extends IFieldEntryContainer
{

	/**
	 * Replaces the entry at i; implementations may grow the list.
	 */
	public void setField(int i, FieldEntry fieldEntry);

	public void addField(int i, FieldEntry fieldEntry);
	
	/**
	 * Removes given field.
	 * @param fieldEntry
	 */
	public void remove(FieldEntry fieldEntry);

	/**
	 * Removes field with given index.
	 * @param i the index
	 */
	public void remove(int i);

}
