/*
 * Indexed access to a node's fields, by position or reverse lookup.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

public interface IMSxFieldContainer {

	public int getFieldsCount();
	public IMSxField getField(int index);
	public int getFieldIndex(IMSxField field);
	
}
