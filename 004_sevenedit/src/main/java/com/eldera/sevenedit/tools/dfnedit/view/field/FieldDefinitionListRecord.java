/*
 * Wraps one field definition as the row object of FieldDefinitionListTableModel, which matches
 * records by identity.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field;

import com.eldera.sevenedit.db.defs.FieldDefinition;

class FieldDefinitionListRecord {

	public FieldDefinitionListRecord(FieldDefinition definition) {
		this.definition = definition;
	}
	public FieldDefinition definition;
}
