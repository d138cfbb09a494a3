/*
 * Named, editable container of field entries that reports being primitive.
 */
package com.renlano.hl7.model.defs;

public interface IFieldDefinition extends IMutableFieldEntryContainer, IDefinition {
	
	boolean isPrimitive();
}
