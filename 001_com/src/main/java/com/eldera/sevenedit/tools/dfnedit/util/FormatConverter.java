/*
 * Copies the definitions of an IHL7Format into a new DefinitionFactory, turning the source's
 * message, segment and field definitions into the editor's own definition classes. convert walks
 * each version and, within it, the message, segment and field names that version lists, handing
 * each source definition and the version string to a private converter. The message and segment
 * converters recurse into their entries, so nested segment groups are copied as a tree whose
 * children point back at their parent container. The converters share no state; the factory built
 * in convert is the only place results are collected.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.defs.SegmentEntry;
import com.renlano.hl7.model.defs.IFieldDefinition;
import com.renlano.hl7.model.defs.IHL7Format;
import com.renlano.hl7.model.defs.IMessageDefinition;
import com.renlano.hl7.model.defs.ISegmentDefinition;
import com.renlano.hl7.model.defs.IVersionDefinition;

import java.util.Iterator;
import java.util.List;

/**
 * A helper class to convert definitions read from an IHL7Format into a definition factory.
 */
public class FormatConverter
{
	/**
	 * Returns a factory holding every converted definition. Any exception thrown while reading the
	 * format or building definitions is wrapped in a RuntimeException, so callers get either the
	 * finished factory or no factory at all.
	 */
	public static IDefinitionFactory convert(IHL7Format format)
	{
		try
		{
			DefinitionFactory definitionFactory = new DefinitionFactory();

			List<String> versions = format.getVersions();

			for(int i=0; i<versions.size(); i++)
			{
				String version = versions.get(i);

				IVersionDefinition srcVersionDefinition = format.getVersionDefinition(version);
				// A null name list is skipped below, so a version may lack any of the three kinds
				// of definition without failing the conversion.
				List<String> messageNames = srcVersionDefinition.getMessages();
				List<String> sgmNames = srcVersionDefinition.getSegments();
				List<String> fieldNames = srcVersionDefinition.getFields();

				if(messageNames != null)
				{
					for(Iterator<String> iter = messageNames.iterator(); iter.hasNext();)
					{
						String messageName = iter.next();
						// Each definition carries the version it was read from, so the same name
						// read from two versions yields two definitions, each with its own
						// version.
						MessageDefinition definition = convertMessageDefinition(
							srcVersionDefinition.getMessageDefinition(messageName), version);
						if(definition != null)
						{
							definitionFactory.addMessageDefinition(definition);
						}
					}
				}

				if(sgmNames != null)
				{
					for(Iterator<String> iter = sgmNames.iterator(); iter.hasNext();)
					{
						String sgmName = iter.next();
						SegmentDefinition definition = convertSegmentDefinition(
							srcVersionDefinition.getSegmentDefinition(sgmName), version);
						if(definition != null)
						{
							definitionFactory.addSegmentDefinition(definition);
						}
					}
				}

				if(fieldNames != null)
				{
					for(Iterator<String> iter = fieldNames.iterator(); iter.hasNext();)
					{
						String fieldName = iter.next();
						FieldDefinition definition = convertFieldDefinition(
							srcVersionDefinition.getFieldDefinition(fieldName), version);
						if(definition != null)
						{
							definitionFactory.addFieldDefinition(definition);
						}
					}
				}
			}

			return definitionFactory;
		}
		catch(Exception e)
		{
			throw new RuntimeException("Error converting.", e);
		}
	}

	/**
	 * Builds a message definition with an upper-cased name (a source name "adt_a01" becomes
	 * "ADT_A01") and copies its description and notes. Top-level segment entries are converted in
	 * index order, so the source's segment sequence is kept. Each entry is linked to this
	 * definition as its parent before it is added.
	 */
	private static MessageDefinition convertMessageDefinition(IMessageDefinition srcDefinition, String version)
	{
		MessageDefinition definition = new MessageDefinition(srcDefinition.getName().toUpperCase(), version);
		definition.setDescription(srcDefinition.getShortDescription());
		definition.setNotes(srcDefinition.getNotes());

		if(srcDefinition.getSegmentEntriesCount() > 0)
		{
			int n = srcDefinition.getSegmentEntriesCount();
			for(int i=0; i<n; i++)
			{
				SegmentEntry tmpEntry = convertSegmentEntry(srcDefinition.getSegmentEntry(i));
				tmpEntry.setParentContainer(definition);
				definition.addSegmentEntry(tmpEntry);
			}
		}

		return definition;
	}

	/**
	 * Follows the same pattern as the message converter, but its children are field entries read
	 * by index through getField.
	 */
	private static SegmentDefinition convertSegmentDefinition(ISegmentDefinition srcDefinition, String version)
	{
		SegmentDefinition definition = new SegmentDefinition(srcDefinition.getName().toUpperCase(), version);
		definition.setDescription(srcDefinition.getShortDescription());
		definition.setNotes(srcDefinition.getNotes());

		if(srcDefinition.getFieldEntriesCount() > 0)
		{
			int n = srcDefinition.getFieldEntriesCount();
			for(int i=0; i<n; i++)
			{
				FieldEntry tmpEntry = convertFieldEntry(srcDefinition.getField(i));
				tmpEntry.setParentContainer(definition);
				definition.addFieldEntry(tmpEntry);
			}
		}

		return definition;
	}

	/**
	 * A field definition may itself contain field entries; they are converted like a segment's
	 * fields and parented to this definition.
	 */
	private static FieldDefinition convertFieldDefinition(IFieldDefinition srcDefinition, String version)
	{
		FieldDefinition definition = new FieldDefinition(srcDefinition.getName().toUpperCase(), version);
		definition.setDescription(srcDefinition.getShortDescription());
		definition.setNotes(srcDefinition.getNotes());

		if(srcDefinition.getFieldEntriesCount() > 0)
		{
			int n = srcDefinition.getFieldEntriesCount();
			for(int i=0; i<n; i++)
			{
				FieldEntry tmpEntry = convertFieldEntry(srcDefinition.getField(i));
				tmpEntry.setParentContainer(definition);
				definition.addFieldEntry(tmpEntry);
			}
		}

		return definition;
	}

	/**
	 * Converts one segment entry and, recursively, every entry nested inside it, so recursion
	 * depth follows the group nesting in the source; unlike definition names, the entry name is
	 * not upper-cased.
	 */
	private static SegmentEntry convertSegmentEntry(com.renlano.hl7.model.defs.SegmentEntry srcEntry)
	{
		SegmentEntry entry = new SegmentEntry(srcEntry.getName());
		entry.setDescription(srcEntry.getShortDescription());
		entry.setNotes(srcEntry.getNotes());

		// A source count of -1 is stored as 0 for both minimum and maximum, and any other value is
		// copied unchanged; for example, min 1 and max -1 become min 1 and max 0.
		if(srcEntry.getMinOccurs() == -1)
		{
			entry.setMinCount(0);
		}
		else
		{
			entry.setMinCount(srcEntry.getMinOccurs());
		}

		if(srcEntry.getMaxOccurs() == -1)
		{
			entry.setMaxCount(0);
		}
		else
		{
			entry.setMaxCount(srcEntry.getMaxOccurs());
		}

		// The group flag alone decides the entry type; children are still copied below whichever
		// type is chosen.
		if(srcEntry.isGroup())
		{
			entry.setType(ISegmentEntry.TYPE_SEGMENT_GROUP);
		}
		else
		{
			entry.setType(ISegmentEntry.TYPE_SINGLE_SEGMENT);
		}

		if(srcEntry.getSegmentEntriesCount() > 0)
		{
			int n = srcEntry.getSegmentEntriesCount();
			for(int i=0; i<n; i++)
			{
				SegmentEntry tmpEntry = convertSegmentEntry(srcEntry.getSegmentEntry(i));
				// Each child is parented to the entry that contains it, not to the message, so a
				// group's members point to the group.
				tmpEntry.setParentContainer(entry);
				entry.addSegmentEntry(tmpEntry);
			}
		}

		return entry;
	}

	/**
	 * Copies one field entry, storing the source length as the maximum length along with the
	 * default value and table number.
	 */
	private static FieldEntry convertFieldEntry(com.renlano.hl7.model.defs.FieldEntry srcEntry)
	{
		FieldEntry entry = new FieldEntry(srcEntry.getName());
		entry.setDescription(srcEntry.getShortDescription());
		entry.setNotes(srcEntry.getNotes());
		entry.setDefaultValue(srcEntry.getDefaultValue());
		entry.setMaxLength(srcEntry.getLength());
		entry.setTableNumber(srcEntry.getTableNumber());

		// Optionality values 1 through 5 pass through unchanged; any other value, such as 0 or 7,
		// falls to the default case and is stored as 1.
		switch(srcEntry.getOptionality())
		{
			case 1:
				entry.setOptionality(1);
				break;

			case 2:
				entry.setOptionality(2);
				break;

			case 3:
				entry.setOptionality(3);
				break;

			case 4:
				entry.setOptionality(4);
				break;

			case 5:
				entry.setOptionality(5);
				break;

			default:
				entry.setOptionality(1);
				break;
		}

		// A repeat count of -100 is stored as 0; every other value, including -1, is copied as is.
		if(srcEntry.getRepeatCount() == -100)
		{
			entry.setRepeatCount(0);
		}
		else
		{
			entry.setRepeatCount(srcEntry.getRepeatCount());
		}

		return entry;
	}
}
