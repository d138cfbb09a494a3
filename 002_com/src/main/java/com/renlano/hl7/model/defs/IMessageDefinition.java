/*
 * Message definition: naming data plus an editable, indexed list of segment entries.
 */
package com.renlano.hl7.model.defs;

public interface IMessageDefinition extends IMutableSegmentEntryContainer, IDefinition {
	
}
