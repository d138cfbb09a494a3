/*
 * Accumulates missing definitions as name/version keys in first-seen order and, for each key, the
 * entries that reference the missing definition. Segment and field data live in separate lists and
 * maps that are only created on the first add of that kind, so the getters return null until then.
 * Adding the same key or the same entry twice keeps a single copy.
 */
package com.eldera.sevenedit.db.defs.util.mdf;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects missing segment and field definitions of a formats definition hierarchy
 * together with the entries that still reference them.
 */
public class MissingDefinitionReport
{
	/**
	 * Null before any missing segment was added; otherwise the report's own list is returned, not
	 * a copy.
	 */
	public List<SegmentDefinitionKey> getSegmentDefinitions() {
		return segmentDefinitions;
	}
	
	public List<ISegmentEntry> getSegmentDefinitionReferences(SegmentDefinitionKey key) {
		// Null for a null key, before any segment was added, or for a key that was never added.
		if(key == null || segmentDefinitionReferences == null) return null;
		
		return segmentDefinitionReferences.get(key);
	}
	
	public List<FieldDefinitionKey> getFieldDefinitions() {
		return fieldDefinitions;
	}
	
	public List<FieldEntry> getFieldDefinitionReferences(FieldDefinitionKey key) {
		if(key == null || fieldDefinitionReferences == null) return null;
		return fieldDefinitionReferences.get(key);
	}
	
	public void addMissingSegmentDefinitionByReference(ISegmentEntry segEnt, String version) {
		// Keys compare by name and version, so entries sharing a name in one version collapse into
		// one key; two distinct entries named "ZXY" in version "2.5" give one key whose reference
		// list holds both.
		SegmentDefinitionKey key = new SegmentDefinitionKey(segEnt.getName(), version);
		if(segmentDefinitions == null) {
			segmentDefinitions = new ArrayList<SegmentDefinitionKey>(2);
		}
		if(!segmentDefinitions.contains(key)) {
		   segmentDefinitions.add(key);
		}
		if(segmentDefinitionReferences == null) {
			segmentDefinitionReferences = new HashMap<SegmentDefinitionKey, List<ISegmentEntry>>();
		}
		
		List<ISegmentEntry> referenceList = segmentDefinitionReferences.get(key);
		if(referenceList == null) {
			referenceList = new ArrayList<ISegmentEntry>(2);
			segmentDefinitionReferences.put(key, referenceList);
		}
		
		// Duplicates are judged by the entry's own equals; an entry already listed is not added
		// again.
		if(!referenceList.contains(segEnt)) {
			referenceList.add(segEnt);
		}
	}

	/**
	 * Follows the segment variant step for step, using field keys and the field list and map.
	 */
	public void addMissingFieldDefinitionByReference(FieldEntry fldEntry, String version) {
		FieldDefinitionKey key = new FieldDefinitionKey(fldEntry.getName(), version);
		if(fieldDefinitions == null) {
			fieldDefinitions = new ArrayList<FieldDefinitionKey>(2);
		}
		if(!fieldDefinitions.contains(key)) {
		   fieldDefinitions.add(key);
		}
		
		if(fieldDefinitionReferences == null) {
			fieldDefinitionReferences = new HashMap<FieldDefinitionKey, List<FieldEntry>>();
		}
		
		List<FieldEntry> referenceList = fieldDefinitionReferences.get(key);
		if(referenceList == null) {
			referenceList = new ArrayList<FieldEntry>(2);
			fieldDefinitionReferences.put(key, referenceList);
		}
		
		if(!referenceList.contains(fldEntry)) {
			referenceList.add(fldEntry);
		}
	}

	List<SegmentDefinitionKey> segmentDefinitions;
	Map<SegmentDefinitionKey, List<ISegmentEntry>> segmentDefinitionReferences;
	
	List<FieldDefinitionKey> fieldDefinitions;
	Map<FieldDefinitionKey, List<FieldEntry>> fieldDefinitionReferences;
}
