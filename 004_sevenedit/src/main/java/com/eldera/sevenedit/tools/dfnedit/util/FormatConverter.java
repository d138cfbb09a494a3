/*
 * Converts a legacy definition model, read through the v1x interfaces, into a new
 * DefinitionFactory. For every version the source lists, it converts that version's messages, then
 * segments, then fields, tagging each new definition with the version string. Message and segment
 * definitions carry trees of entries that are converted recursively, each child getting its parent
 * container set before it is added. Any exception is wrapped in a RuntimeException, so a partly
 * built factory is never returned.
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
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IVersionDefinition;

import java.util.Iterator;
import java.util.List;

public class FormatConverter
	{
		public static IDefinitionFactory convert (IHL7Format format)
			{
				try
					{
						DefinitionFactory definitionFactory = new DefinitionFactory();
						List<String> versions = format.getVersions();
						// A version whose message, segment or field name list is null contributes
						// nothing of that kind; each listed name is looked up in the same version
						// and must resolve to a definition.
						for (int i = 0; i < versions.size(); i++)
							{
								String version = versions.get(i);
								IVersionDefinition srcVersionDefinition = format.getVersionDefinition(version);
								List<String> messageNames = srcVersionDefinition.getMessages();
								List<String> sgmNames = srcVersionDefinition.getSegments();
								List<String> fieldNames = srcVersionDefinition.getFields();
								if (messageNames != null)
									{
										Iterator<String> iter = messageNames.iterator();
										while (iter.hasNext())
											{
												String messageName = iter.next();
												MessageDefinition definition = convertMessageDefinition(srcVersionDefinition.getMessageDefinition(messageName), version);
												if (definition != null)
													definitionFactory.addMessageDefinition(definition);
											}
									}

								if (sgmNames != null)
									{
										Iterator<String> iter = sgmNames.iterator();
										while (iter.hasNext())
											{
												String sgmName = iter.next();
												SegmentDefinition definition = convertSegmentDefinition(srcVersionDefinition.getSegmentDefinition(sgmName), version);
												if (definition != null)
													definitionFactory.addSegmentDefinition(definition);
											}
									}

								if (fieldNames != null)
									{
										Iterator<String> iter = fieldNames.iterator();
										while (iter.hasNext())
											{
												String fieldName = iter.next();
												FieldDefinition definition = convertFieldDefinition(srcVersionDefinition.getFieldDefinition(fieldName), version);
												if (definition != null)
													definitionFactory.addFieldDefinition(definition);
											}
									}

							}
						return definitionFactory;
					}
				catch (Exception e)
					{
						throw new RuntimeException("Error converting.", e);
					}
			}

		private static MessageDefinition convertMessageDefinition (IMessageDefinition srcDefinition, String version)
			{
				// Only the definition name is upper-cased, e.g. "adt_a01" becomes "ADT_A01"; entry
				// names below are copied as they are.
				MessageDefinition definition = new MessageDefinition(srcDefinition.getName().toUpperCase(), version);
				definition.setDescription(srcDefinition.getShortDescription());
				definition.setNotes(srcDefinition.getNotes());
				if (srcDefinition.getSegmentEntriesCount() > 0)
					{
						int n = srcDefinition.getSegmentEntriesCount();
						for (int i = 0; i < n; i++)
							{
								SegmentEntry tmpEntry = convertSegmentEntry(srcDefinition.getSegmentEntry(i));
								// The parent link is set before addSegmentEntry, so the entry
								// already points at its container when it is added.
								tmpEntry.setParentContainer(definition);
								definition.addSegmentEntry(tmpEntry);
							}
					}
				return definition;
			}

		private static SegmentDefinition convertSegmentDefinition (ISegmentDefinition srcDefinition, String version)
			{
				SegmentDefinition definition = new SegmentDefinition (srcDefinition.getName ().toUpperCase (), version);
				definition.setDescription (srcDefinition.getShortDescription ());
				definition.setNotes (srcDefinition.getNotes ());
				if (srcDefinition.getFieldEntriesCount () > 0)
					{
						int n = srcDefinition.getFieldEntriesCount ();
						for (int i = 0; i < n; i++)
							{
								FieldEntry tmpEntry = convertFieldEntry (srcDefinition.getField(i));
								tmpEntry.setParentContainer (definition);
								definition.addFieldEntry (tmpEntry);
							}
					}
				return definition;
			}

		private static FieldDefinition convertFieldDefinition (IFieldDefinition srcDefinition, String version)
			{
				// Field definitions are built like segment definitions: their own field entries
				// are converted with convertFieldEntry and linked to this definition.
				FieldDefinition definition = new FieldDefinition (srcDefinition.getName ().toUpperCase (), version);
				definition.setDescription (srcDefinition.getShortDescription ());
				definition.setNotes (srcDefinition.getNotes ());
				if (srcDefinition.getFieldEntriesCount () > 0)
					{
						int n = srcDefinition.getFieldEntriesCount ();
						for (int i = 0; i < n; i++)
							{
								FieldEntry tmpEntry = convertFieldEntry (srcDefinition.getField(i));
								tmpEntry.setParentContainer (definition);
								definition.addFieldEntry (tmpEntry);
							}
					}
				return definition;
			}

		/**
		 * Recursion follows the legacy nesting: each child of an entry is converted by this same
		 * method and attached under the new entry, so the new tree keeps the source's depth and
		 * order.
		 */
		private static SegmentEntry convertSegmentEntry(com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry srcEntry)
			{
				SegmentEntry entry = new SegmentEntry(srcEntry.getName());
				entry.setDescription(srcEntry.getShortDescription());
				entry.setNotes(srcEntry.getNotes());
				// An unbounded legacy value becomes 0 for both the min and the max count; other
				// values are copied as they are.
				if (srcEntry.getMinOccurs() == com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry.OCCURS_UNBOUNDED)
					entry.setMinCount(0);
				else
					entry.setMinCount(srcEntry.getMinOccurs());
				if (srcEntry.getMaxOccurs() == com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry.OCCURS_UNBOUNDED)
					entry.setMaxCount(0);
				else
					entry.setMaxCount(srcEntry.getMaxOccurs());
				// The group flag alone decides the type of the new entry.
				if (srcEntry.isGroup())
					entry.setType(ISegmentEntry.TYPE_SEGMENT_GROUP);
				else
					entry.setType(ISegmentEntry.TYPE_SINGLE_SEGMENT);

				if (srcEntry.getSegmentEntriesCount() > 0)
					{
						int n = srcEntry.getSegmentEntriesCount();
						for (int i = 0; i < n; i++)
							{
								SegmentEntry tmpEntry = convertSegmentEntry(srcEntry.getSegmentEntry(i));
								tmpEntry.setParentContainer(entry);
								entry.addSegmentEntry(tmpEntry);
							}
					}
				return entry;
			}

		/**
		 * Copies the plain attributes across unchanged, then maps optionality and repeat count.
		 */
		private static FieldEntry convertFieldEntry (com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry srcEntry)
			{
				FieldEntry entry = new FieldEntry(srcEntry.getName());
				entry.setDescription(srcEntry.getShortDescription());
				entry.setNotes(srcEntry.getNotes());
				entry.setDefaultValue(srcEntry.getDefaultValue());
				entry.setMaxLength(srcEntry.getLength());
				entry.setTableNumber (srcEntry.getTableNumber());
				// Optionality values 1 through 5 are copied unchanged; any other value, such as 0,
				// a negative number or 6, falls back to 1.
				switch (srcEntry.getOptionality())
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
				// An unbounded legacy repeat count maps to 0; every other value is copied as it is.
				if (srcEntry.getRepeatCount() == com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry.REPEAT_UNBOUNDED)
					entry.setRepeatCount(0);
				else
					entry.setRepeatCount(srcEntry.getRepeatCount());
				return entry;
			}
	}
