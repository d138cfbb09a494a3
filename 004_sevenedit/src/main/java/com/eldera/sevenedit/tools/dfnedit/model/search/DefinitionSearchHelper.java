/*
 * Searches one version's messages, segments or fields in a definition factory for entries whose
 * name and/or description contain given text, ignoring case. Each public finder asks the factory
 * for the version's names, loads each definition and keeps it when every supplied criterion
 * matches through the shared contains helper. Each returns null rather than an empty list when the
 * version is null, both criteria are null, the factory gives no name list, or nothing matches.
 */
package com.eldera.sevenedit.tools.dfnedit.model.search;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.util.ArrayList;
import java.util.List;

public class DefinitionSearchHelper {
	
	public static List<MessageDefinition> findMessageDefinitions(IDefinitionFactory factory,String name,String description,String version) {
		if (version == null) {
			return null;
		} if (name == null&&description == null) {
			return null;
		}
		// The list is only created on the first match, so a search without matches yields null and
		// callers must check for it.
		List<MessageDefinition> res = null; 
		List<String> messageNames = factory.getMessages(version);
		if (messageNames == null) return null;
		int n = messageNames.size();
		for (int i=0;i<n;i++) {
			String messageName = messageNames.get(i);
			MessageDefinition definition = factory.getMessageDefinition(version, messageName);
			// A null criterion is skipped and the supplied ones must all match; e.g. name "adt"
			// with a null description keeps a definition named "ADT_A01".
			if (definition != null&&(name == null||contains(definition.getName(),name,false))&&(description == null||contains(definition.getDescription(),description,false))) {
				if (res == null) res = new ArrayList<MessageDefinition> ();
				res.add(definition);
			}
		}
		return res;
	}
	public static List<SegmentDefinition> findSegmentDefinitions(IDefinitionFactory factory,String name,String description,String version) {
		if (version == null) {
			return null;
		} if (name == null&&description == null) {
			return null;
		}
		List<SegmentDefinition> res = null; 
		List<String> segmentNames = factory.getSegments(version);
		if (segmentNames == null) return null;
		int n = segmentNames.size();
		for (int i=0;i<n;i++) {
			String segmentName = segmentNames.get(i);
			SegmentDefinition definition = factory.getSegmentDefinition(version, segmentName);
			// Same filter as for messages; a definition the factory cannot load (null) is silently
			// skipped.
			if (definition != null&&(name == null||contains(definition.getName(),name,false))&&(description == null||contains(definition.getDescription(),description,false))) {
				if (res == null) res = new ArrayList<SegmentDefinition> ();
				res.add(definition);
			}
		}
		return res;
	}
	public static List<FieldDefinition> findFieldDefinitions(IDefinitionFactory factory,String name,String description,String version) {
		if (version == null) {
			return null;
		} if (name == null&&description == null) {
			return null;
		}
		List<FieldDefinition> res = null; 
		List<String> fieldNames = factory.getFields(version);
		if (fieldNames == null) return null;
		int n = fieldNames.size();
		for (int i=0;i<n;i++) {
			String fieldName = fieldNames.get(i);
			FieldDefinition definition = factory.getFieldDefinition(version, fieldName);
			// Same filter again; a definition whose description is null fails any description
			// search, because contains returns false on null text.
			if (definition != null&&(name == null||contains(definition.getName(),name,false))&&(description == null||contains(definition.getDescription(),description,false))) {
				if (res == null) res = new ArrayList<FieldDefinition> ();
				res.add(definition);
			}
		}
		return res;
	}
	/**
	 * Tests whether substr occurs anywhere in str; either argument being null gives false rather
	 * than an exception.
	 */
	private static boolean contains(String str,String substr,boolean caseSensitive) {
		if (substr == null||str == null) {
			return false;
		} else if (caseSensitive) {
			return str.indexOf(substr)!=-1;
		} else {
			// Both sides are upper-cased before indexOf, so "adt" against "ADT_A01" becomes "ADT"
			// in "ADT_A01" and is found at index 0.
			return str.toUpperCase().indexOf(substr.toUpperCase())!=-1;
		}
	}
}
