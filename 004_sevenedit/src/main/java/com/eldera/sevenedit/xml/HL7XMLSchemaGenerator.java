/*
 * Generates an XML schema in two stages. collectSegments first walks the message definition,
 * recording every segment group under its tag name and every named segment once, in order of first
 * appearance. write then emits the message's element and content type, one element and type per
 * group, one per segment, and finally one type per data type that the segment fields refer to. The
 * definition, the writer and the collected sets live in instance fields shared by the private
 * methods, so write must set them before anything else runs, and one instance produces one schema
 * at a time. Group tags come from HL7XMLWriter2.getGroupTagName, so the names match the writer's
 * XML only when both use the same groupTagStyle.
 */
package com.eldera.sevenedit.xml;

import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.IFieldEntryContainer;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the XML schema (XSD) of a message definition, for the HL7-XML that HL7XMLWriter2 writes:
 * an element for the message, each segment group and segment, typed NAME.CONTENT, and a type per
 * data type (a composite one lists its components, a primitive one is a string).
 */
public class HL7XMLSchemaGenerator {

	/**
	 * Namespace of every schema element written, bound to the xsd prefix.
	 */
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/**
	 * 1 = group tags by name, 2 = by number (as in HL7XMLWriter2).
	 */
	int groupTagStyle = 1;
	XMLStreamWriter writer;
	MessageDefinition definition;
	IDefinitionFactory factory;
	String version;
	/**
	 * Keyed by group tag and kept in definition order. A second group with the same tag replaces
	 * the stored entry but keeps the first one's position.
	 */
	Map<String, ISegmentEntry> groups;
	/**
	 * Each segment name only once, even when the definition places that segment in several
	 * positions.
	 */
	Set<String> segments;
	/**
	 * Grows while types are written, because a composite type adds the types of its components.
	 */
	Set<String> dataTypes;

	public void write(MessageDefinition definition, OutputStream os) {
		try {
			this.definition = definition;
			this.factory = definition.getFactory();
			this.version = definition.getVersion();
			groups = new LinkedHashMap<String, ISegmentEntry>();
			segments = new LinkedHashSet<String>();
			dataTypes = new LinkedHashSet<String>();
			String messageTag = definition.getName();
			// Collecting must come first, because the group and segment sets decide which
			// declarations follow.
			collectSegments(definition, messageTag);

			// The schema is always indented, whatever the writer's formatting setting is.
			writer = new IndentingXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8"));
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("xsd", "schema", XSD);
			writer.writeNamespace("xsd", XSD);
			// Qualified, so local field elements also belong to the schema's target form.
			writer.writeAttribute("elementFormDefault", "qualified");

			// The message element comes first; its content type lists the top level segments and
			// groups.
			writeElementDeclaration(messageTag);
			writeContainerType(messageTag, definition);
			for (Map.Entry<String, ISegmentEntry> group : groups.entrySet()) {
				writeElementDeclaration(group.getKey());
				writeContainerType(group.getKey(), group.getValue());
			}
			for (String segment : segments) {
				writeElementDeclaration(segment);
				writeSegmentType(segment);
			}
			// data types found while writing the segments; a composite one may add more
			List<String> written = new ArrayList<String>();
			// writeDataType can add new types to dataTypes while the for loop runs over a copy, so
			// the while loop repeats until every collected type has been written. For example, if
			// writing a composite type adds two component types, the next pass writes those two.
			// Iterating over a copy avoids modifying the set being iterated, and the loop ends
			// because each type enters the set only once.
			while (written.size() < dataTypes.size()) {
				for (String dataType : new ArrayList<String>(dataTypes)) {
					if (!written.contains(dataType)) {
						written.add(dataType);
						writeDataType(dataType);
					}
				}
			}

			// Closes the schema root element.
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error generating XML schema.", e);
		}
	}

	/**
	 * A group is recorded before its contents are walked, so outer groups come before nested ones
	 * in the output. A choice has no element of its own, so only its contents are collected.
	 * Entries without a name are skipped.
	 */
	private void collectSegments(ISegmentEntryContainer container, String messageTag) {
		for (int i = 0, n = container.getSegmentEntriesCount(); i < n; i++) {
			ISegmentEntry entry = container.getSegmentEntry(i);
			if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				groups.put(HL7XMLWriter2.getGroupTagName(messageTag, definition, entry, groupTagStyle), entry);
				collectSegments(entry, messageTag);
			} else if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				collectSegments(entry, messageTag);
			} else if (entry.getName() != null && entry.getName().length() > 0) {
				segments.add(entry.getName());
			}
		}
	}

	/**
	 * Every element is typed NAME.CONTENT, which matches the complex type written right after it.
	 */
	private void writeElementDeclaration(String name) throws Exception {
		writer.writeEmptyElement("xsd", "element", XSD);
		writer.writeAttribute("name", name);
		writer.writeAttribute("type", name + ".CONTENT");
	}

	/**
	 * The message or a group: its segments, groups and choices in order.
	 */
	private void writeContainerType(String name, ISegmentEntryContainer container) throws Exception {
		writer.writeStartElement("xsd", "complexType", XSD);
		writer.writeAttribute("name", name + ".CONTENT");
		writer.writeStartElement("xsd", "sequence", XSD);
		writeSegmentEntries(container, false);
		writer.writeEndElement();
		writer.writeEndElement();
	}

	private void writeSegmentEntries(ISegmentEntryContainer container, boolean inChoice) throws Exception {
		String messageTag = definition.getName();
		for (int i = 0, n = container.getSegmentEntriesCount(); i < n; i++) {
			ISegmentEntry entry = container.getSegmentEntry(i);
			// A choice becomes an xsd:choice that carries the entry's counts. Its members are
			// written with inChoice set, so they carry no counts of their own.
			if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				writer.writeStartElement("xsd", "choice", XSD);
				writeOccurs(entry.getMinCount(), entry.getMaxCount());
				writeSegmentEntries(entry, true);
				writer.writeEndElement();
				continue;
			}
			String ref;
			if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				ref = HL7XMLWriter2.getGroupTagName(messageTag, definition, entry, groupTagStyle);
			} else if (entry.getName() != null && entry.getName().length() > 0) {
				ref = entry.getName();
			} else {
				// An entry that is neither a choice nor a group and has no name produces no
				// element.
				continue;
			}
			writer.writeEmptyElement("xsd", "element", XSD);
			writer.writeAttribute("ref", ref);
			// inside a choice the choice itself says how often
			if (!inChoice) {
				writeOccurs(entry.getMinCount(), entry.getMaxCount());
			}
		}
	}

	private void writeSegmentType(String name) throws Exception {
		// Without a factory, or for a segment the factory does not know, the segment gets an empty
		// sequence, but it is still declared.
		SegmentDefinition segmentDefinition = factory != null ? factory.getSegmentDefinition(version, name) : null;
		writer.writeStartElement("xsd", "complexType", XSD);
		writer.writeAttribute("name", name + ".CONTENT");
		writer.writeStartElement("xsd", "sequence", XSD);
		if (segmentDefinition != null) {
			writeFieldEntries(name, segmentDefinition);
		}
		writer.writeEndElement();
		writer.writeEndElement();
	}

	/**
	 * One element per field entry, named by the container and the entry's position (PID.5, XPN.1)
	 * and typed by the entry's data type.
	 */
	private void writeFieldEntries(String prefix, IFieldEntryContainer container) throws Exception {
		for (int i = 0, n = container.getFieldEntriesCount(); i < n; i++) {
			FieldEntry entry = container.getFieldEntry(i);
			String dataType = entry.getName();
			writer.writeEmptyElement("xsd", "element", XSD);
			// The name is built from the position i + 1, which matches the tags the writer
			// produces, such as PID.5 for the fifth field.
			writer.writeAttribute("name", prefix + "." + (i + 1));
			if (dataType != null && dataType.length() > 0) {
				writer.writeAttribute("type", dataType);
				dataTypes.add(dataType);
			} else {
				// An entry without a data type is typed as a plain string, and nothing is added to
				// dataTypes.
				writer.writeAttribute("type", "xsd:string");
			}
			// optionality 2 is required; repeat count 0 is unbounded, 1 or less once
			writer.writeAttribute("minOccurs", entry.getOptionality() == 2 ? "1" : "0");
			int repeat = entry.getRepeatCount();
			// Examples: a repeat count of 3 gives maxOccurs 3; a count of -1 is raised to 1.
			writer.writeAttribute("maxOccurs", repeat == 0 ? "unbounded" : Integer.toString(Math.max(1, repeat)));
		}
	}

	private void writeDataType(String name) throws Exception {
		FieldDefinition fieldDefinition = factory != null ? factory.getFieldDefinition(version, name) : null;
		// An unknown or primitive type becomes a simpleType that restricts xsd:string.
		if (fieldDefinition == null || fieldDefinition.isPrimitive()) {
			writer.writeStartElement("xsd", "simpleType", XSD);
			writer.writeAttribute("name", name);
			writer.writeEmptyElement("xsd", "restriction", XSD);
			writer.writeAttribute("base", "xsd:string");
			writer.writeEndElement();
			return;
		}
		writer.writeStartElement("xsd", "complexType", XSD);
		writer.writeAttribute("name", name);
		writer.writeStartElement("xsd", "sequence", XSD);
		// Component elements are named after this type, such as XPN.1, and their own types are
		// added to dataTypes.
		writeFieldEntries(name, fieldDefinition);
		writer.writeEndElement();
		writer.writeEndElement();
	}

	/**
	 * Max count 0 means unbounded.
	 */
	private void writeOccurs(int minCount, int maxCount) throws Exception {
		// Examples: min -2 gives 0; max 5 gives "5", max 0 gives "unbounded", and a negative max
		// gives 1.
		writer.writeAttribute("minOccurs", Integer.toString(Math.max(0, minCount)));
		writer.writeAttribute("maxOccurs", maxCount == 0 ? "unbounded" : Integer.toString(Math.max(1, maxCount)));
	}

	/**
	 * Must equal the style used by HL7XMLWriter2 for group element names to match.
	 */
	public void setGroupTagStyle(int groupTagStyle) {
		this.groupTagStyle = groupTagStyle;
	}
}
