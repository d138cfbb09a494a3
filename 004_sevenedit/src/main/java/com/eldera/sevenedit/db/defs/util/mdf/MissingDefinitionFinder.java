/*
 * Walks a message definition depth first and records each single segment entry or field entry
 * whose name the factory cannot resolve in the message's version. The message entry point starts
 * the walk with a null report. Single segments are looked up as segment definitions, choices and
 * groups are walked as nested segment containers, and each found definition is searched again for
 * its own entries. One report instance is threaded through every call and handed back, so a
 * hierarchy without gaps yields null.
 */
package com.eldera.sevenedit.db.defs.util.mdf;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

/**
 * Helper class for finding "dangling" definitions in a formats definition hierarchy.
 */
public class MissingDefinitionFinder
{
	public MissingDefinitionFinder() {}
	
	public MissingDefinitionReport findMissingDefinitions(MessageDefinition msgDef) {
		// Uses the message's own factory and version for every lookup, so nested definitions are
		// only searched in that one version.
		return findMissingDefinitions(msgDef, msgDef.getFactory(), msgDef.getVersion(), null);
	}
	
	public MissingDefinitionReport findMissingDefinitions(SegmentDefinition segDef) {
		return null;
	}
	
	public MissingDefinitionReport findMissingDefinitions(FieldDefinition fldDef) {
		return null;
	}
	
	private MissingDefinitionReport findMissingDefinitions(ISegmentEntryContainer segContainer, IDefinitionFactory factory, String version, MissingDefinitionReport report) {
		int size = segContainer.getSegmentEntriesCount();
		for(int i = 0; i < size; i++) {
			ISegmentEntry segEnt = segContainer.getSegmentEntry(i);
			// groups and choices are nested segment entry containers
			if(segEnt.getType() == ISegmentEntry.TYPE_SINGLE_SEGMENT) {
			   // A single segment is looked up by name in the fixed version; a null result means
			   // the reference dangles and is recorded, otherwise the found definition's entries
			   // are searched in turn.
			   SegmentDefinition def = factory.getSegmentDefinition(version, segEnt.getName());
			   if(def == null) {
				   // Reassigning matters: addToReport creates the report on the first missing
				   // entry, and every later call must keep adding to that same instance.
				   report = addToReport(report, segEnt, version);
			   } else {
				   report = findMissingDefinitions(def, factory, version, report);
			   }
			} else if(segEnt.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				// Choice and group entries have no definition of their own, so only their nested
				// entries are walked; entries of any other type are skipped.
				report = findMissingDefinitions(segEnt, factory, version, report);
			} else if(segEnt.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				report = findMissingDefinitions(segEnt, factory, version, report);
			}
		}
		// Still null if nothing was missing here and no report was passed in.
		return report;
	}
	
	private MissingDefinitionReport findMissingDefinitions(IFieldEntryContainer fldDef, IDefinitionFactory factory, String version, MissingDefinitionReport report) {
		int size = fldDef.getFieldEntriesCount();
		for(int i = 0; i < size; i++) {
			FieldEntry fldEntry = fldDef.getFieldEntry(i);
			// Each field entry is resolved by name; found definitions are searched again so
			// missing sub field definitions are caught at any depth.
			FieldDefinition def = factory.getFieldDefinition(version, fldEntry.getName());
			if(def == null) {
				report = addToReport(report, fldEntry, version);
			} else {
				report = findMissingDefinitions(def, factory, version, report);
			}
		}
		return report;
	}

	/**
	 * Creates the report lazily, so callers get null rather than an empty report when nothing is
	 * missing.
	 */
	private MissingDefinitionReport addToReport(MissingDefinitionReport report, ISegmentEntry segEnt, String version) {
		if(report == null) {
			report = new MissingDefinitionReport();
		}
		report.addMissingSegmentDefinitionByReference(segEnt, version);
		return report;
	}

	private MissingDefinitionReport addToReport(MissingDefinitionReport report, FieldEntry fldEntry, String version) {
		if(report == null) {
			report = new MissingDefinitionReport();
		}
		report.addMissingFieldDefinitionByReference(fldEntry, version);
		return report;
	}
}
