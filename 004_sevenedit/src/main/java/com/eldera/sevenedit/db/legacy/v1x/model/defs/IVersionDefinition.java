package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.List;

/**
 * Comparable, so version definitions can be sorted.
 */
public interface IVersionDefinition extends Comparable
{

	public String getVersion();

	public List getFields();

	public List getMessages();

	public List getSegments();

	/**
	 * Looks up a definition by name within this version.
	 */
	public IMessageDefinition getMessageDefinition(String name);

	public ISegmentDefinition getSegmentDefinition(String name);

	public IFieldDefinition getFieldDefinition(String name);
	
	/**
	 * Compares this instance to the given IVersionDefinition.
	 * 
	 * @param obj the IVersionDefinition to compare against this.
	 */
	public int compareTo(Object obj);
}
