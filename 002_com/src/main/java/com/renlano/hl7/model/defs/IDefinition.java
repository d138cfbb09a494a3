/*
 * Read-only naming data shared by field, segment and message definitions.
 */
package com.renlano.hl7.model.defs;

public interface IDefinition {

	String getName();
	
	String getShortDescription();
	
	String getNotes();
}
