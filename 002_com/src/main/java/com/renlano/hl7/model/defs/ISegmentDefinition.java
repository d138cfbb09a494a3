/*
 * Segment definition: naming data plus an editable, indexed list of field entries.
 */
package com.renlano.hl7.model.defs;

public interface ISegmentDefinition extends IMutableFieldEntryContainer, IDefinition {
	
}
