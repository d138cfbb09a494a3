/*
 * Field node of the parsed message tree that can itself hold fields, linked to its definition,
 * entry, table number, level, enclosing segment and parent container.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;

public interface IMSxField extends IMSxElement, IMSxFieldContainer {

	public FieldDefinition getDefinition();
	public String getDescription();
	public FieldEntry getEntry();
	public IMSxSegment getParentSegment();
	public int getLevel();
	public boolean isArray();
	public boolean isPrimitive();
	public IMSxFieldContainer getParentContainer();
	public int getTableNumber();
	public String getName();
	
}
