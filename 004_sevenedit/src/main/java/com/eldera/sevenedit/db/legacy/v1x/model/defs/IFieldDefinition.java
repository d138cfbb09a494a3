package com.eldera.sevenedit.db.legacy.v1x.model.defs;

/**
 * Field definition whose sub fields can be edited.
 */
public interface IFieldDefinition extends IMutableFieldEntryContainer, IDefinition
{
	/**
	 * Returns true if this field is a primitive field, i.e. it does not
	 * have any sub (primitive) fields.
	 * @return true if field is primitive, false otherwise
	 */
	public boolean isPrimitive();
}
