/*
 * Common contract for nodes of a parsed message tree: backing data and covered range, owning
 * structure, parent, indexed children, and an isReal flag.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;

public interface IMSxElement {

	public IData getData();
	public DataRange getDataRange();
	public IMSxStructure getStructure();
	
	public IMSxElement getParentElement();
	public IMSxElement getChildAt(int index);
	public int getChildrenCount();
	public int getChildIndex(IMSxElement element);
	public int getChildIndexByOffset(int pos);
	
	public boolean isReal();
	
}
