/*
 * Common view of a node in the parsed message tree. It lets callers walk parents and children,
 * find a child by text offset, and read the node's range and raw content.
 */
package com.eldera.sevenedit.parser;

public interface MElement {
	public String getPath();
	public String getName();
	public String getDescription();
	
	public TextRange getTextRange();
	public MElement getParentElement();
	public MElement getChildAt(int idx);
	public int getChildrenCount();
	public int getChildIndex(MElement element);
	public int getChildIndexByOffset(int offs);	
	
	public boolean isReal();
	public boolean isEmpty();
	
	public boolean isArray();
	public String getContent();
}
