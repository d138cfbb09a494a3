/*
 * Wraps one MessageDefinition as a list row; the table model matches records by identity of this
 * field.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message;

import com.eldera.sevenedit.db.defs.MessageDefinition;

class MessageDefinitionListRecord {
	
	MessageDefinition definition;
	
	public MessageDefinitionListRecord(MessageDefinition definition) {
		super();
		this.definition = definition;
	}

}
