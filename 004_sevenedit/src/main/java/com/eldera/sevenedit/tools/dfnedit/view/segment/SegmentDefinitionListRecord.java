package com.eldera.sevenedit.tools.dfnedit.view.segment;

import com.eldera.sevenedit.db.defs.SegmentDefinition;

/**
 * Record is used in SegmentDefinitionListTableModel to store data about segment definitions list;
 */
class SegmentDefinitionListRecord {

	/**
	 * Definition shown in this row; lookups compare it by identity.
	 */
	SegmentDefinition definition;
	
	public SegmentDefinitionListRecord(SegmentDefinition definition) {
		super();
		this.definition = definition;
	}

}
