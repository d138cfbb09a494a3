/*
 * One version's definitions: field, segment and message lists, lookups of each by code, and
 * ordering against other versions through compareTo.
 */
package com.renlano.hl7.model.defs;

import java.util.List;

public interface IVersionDefinition extends Comparable {

	String getVersion();	
	
	List getFields();
	
	List getMessages();
	
	List getSegments();
	
	IMessageDefinition getMessageDefinition(String code);
	
	ISegmentDefinition getSegmentDefinition(String code);
	
	IFieldDefinition getFieldDefinition(String code);

	int compareTo(Object o);	
}
