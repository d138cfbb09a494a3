/*
 * Turns HL7 message strings into HL7-XML through a StAX writer, which is indented unless
 * formatOutput is switched off. convert builds one schema from the definition factory and
 * versions, then parses each message with MParser and walks the resulting tree. Arrays of
 * repetitions become repeated elements, groups become tags named by getGroupTagName, and segments
 * and fields become elements numbered by position, with components prefixed by the field's data
 * type. includeEmptyNodes controls both what the parser keeps and whether empty groups, segments
 * and fields are written. The setters configure the next convert call, and the writer field is
 * shared by the private methods during that call.
 */
package com.eldera.sevenedit.xml;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MUtil;

import java.io.OutputStream;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Converts HL7 messages to HL7-XML: one element per message (named by its structure), segment
 * group, segment (PID), field (PID.5), component and sub-component (named by the data type of
 * their field, e.g. XPN.1). Values are written unescaped. Several messages are wrapped in the
 * batch tag.
 */
public class HL7XMLWriter2 {

	/**
	 * When null, a plain Schema without definitions is used. A factory that also implements
	 * ITableFactory serves as the table factory as well.
	 */
	IDefinitionFactory definitionFactory;
	String defaultVersion;
	String forcedVersion;
	/**
	 * Root element used when the number of messages is not exactly one.
	 */
	String batchTagName = "BATCH";
	/**
	 * 1 = group tags by name, 2 = by number.
	 */
	int groupTagStyle = 1;
	boolean includeEmptyNodes;
	boolean formatOutput = true;
	XMLStreamWriter writer;

	public void convert(List<String> messages, OutputStream os) {
		try {
			XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
			writer = formatOutput ? new IndentingXMLStreamWriter(xmlWriter) : xmlWriter;
			writer.writeStartDocument("UTF-8", "1.0");
			// the batch tag groups the messages only if there is more than one
			boolean batch = messages.size() != 1;
			if (batch) {
				writer.writeStartElement(batchTagName);
			}
			// One schema is shared by every message in the call.
			ISchema schema = createSchema();
			for (String message : messages) {
				writeMessage(message, schema);
			}
			if (batch) {
				writer.writeEndElement();
			}
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("Error converting messages to HL7-XML.", e);
		}
	}

	private ISchema createSchema() {
		if (definitionFactory == null) {
			return new Schema();
		}
		ITableFactory tableFactory = definitionFactory instanceof ITableFactory ? (ITableFactory) definitionFactory : null;
		// Null versions are passed on as empty strings.
		return new Schema(definitionFactory, tableFactory, emptyIfNull(defaultVersion), emptyIfNull(forcedVersion));
	}

	private void writeMessage(String text, ISchema schema) throws Exception {
		// A new parser is created for each message, so no parse state carries over between
		// messages.
		MParser parser = new MParser();
		parser.setIncludeEmpty(includeEmptyNodes);
		parser.parse(text, schema);
		MMessage message = parser.getMessage();
		MessageDefinition definition = message.getDefinition();
		String messageTag = getMessageTagName(message);
		writer.writeStartElement(messageTag);
		for (int i = 0, n = message.getSegmentsCount(); i < n; i++) {
			writeSegment(message.getSegment(i), messageTag, definition);
		}
		writer.writeEndElement();
	}

	/**
	 * Package visible. Example: the definition's name, such as ADT_A01; otherwise the parsed
	 * message name; otherwise MESSAGE.
	 */
	static String getMessageTagName(MMessage message) {
		if (message.getDefinition() != null) {
			return message.getDefinition().getName();
		}
		String name = message.getName();
		return (name != null && name.length() > 0) ? name : "MESSAGE";
	}

	private void writeSegment(MSegment segment, String messageTag, MessageDefinition definition) throws Exception {
		// An array node holds repetitions and has no element of its own; each repetition is
		// written at the same level.
		if (segment.isArray()) {
			// repetitions of a segment or group, each written as an element of its own
			for (int i = 0, n = segment.getSegmentsCount(); i < n; i++) {
				writeSegment(segment.getSegment(i), messageTag, definition);
			}
			return;
		}
		if (segment.isGroup()) {
			// An empty group is left out unless includeEmptyNodes is set.
			if (!includeEmptyNodes && segment.isEmpty()) {
				return;
			}
			writer.writeStartElement(getGroupTagName(messageTag, definition, segment.getEntry(), groupTagStyle));
			for (int i = 0, n = segment.getSegmentsCount(); i < n; i++) {
				writeSegment(segment.getSegment(i), messageTag, definition);
			}
			writer.writeEndElement();
			return;
		}
		String name = segment.getName();
		// Segments without a name are never written. Segments that are not real are written only
		// when includeEmptyNodes is set.
		if (name == null || name.length() == 0 || (!includeEmptyNodes && !segment.isReal())) {
			return;
		}
		writer.writeStartElement(name);
		for (int i = 0, n = segment.getFieldsCount(); i < n; i++) {
			// The tag is built from the field's position, so the third field of PID becomes PID.3.
			writeField(segment.getField(i), name + "." + (i + 1));
		}
		writer.writeEndElement();
	}

	private void writeField(MField field, String tag) throws Exception {
		// A null field produces no element, so its position is simply missing from the output.
		if (field == null) {
			return;
		}
		if (field.isArray()) {
			// Repetitions share the field's tag, so a field that repeats twice gives two sibling
			// elements with the same name.
			for (int i = 0, n = field.getFieldsCount(); i < n; i++) {
				writeField(field.getField(i), tag);
			}
			return;
		}
		// Empty content is skipped unless includeEmptyNodes is set.
		if (!includeEmptyNodes && field.getContent().length() == 0) {
			return;
		}
		writer.writeStartElement(tag);
		boolean delimitersField = MUtil.isDelimitersField(field);
		// A field with no child fields is a leaf, and its value is written as text.
		if (field.getFieldsCount() == 0 || delimitersField) {
			// MSH-1 and MSH-2 hold the delimiters themselves and are written as they are
			writer.writeCharacters(delimitersField ? field.getContent() : field.getValue());
		} else {
			String dataType = field.getDataType();
			// Example: a PID.5 field of type XPN gives components XPN.1 and XPN.2. Without a data
			// type, they become PID.5.1 and PID.5.2.
			String prefix = (dataType != null && dataType.length() > 0) ? dataType : tag;
			for (int i = 0, n = field.getFieldsCount(); i < n; i++) {
				writeField(field.getField(i), prefix + "." + (i + 1));
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Tag of a segment group: the message tag and the group's name (style 1), or its number
	 * counting the groups of the definition depth first from 1 (style 2, or a group without
	 * name), e.g. ADT_A01.PROCEDURE or ADT_A01.G2.
	 */
	static String getGroupTagName(String messageTag, MessageDefinition definition, ISegmentEntry group, int style) {
		// Style 1 uses the group's name when it has one; any other case falls through to
		// numbering.
		String name = group != null ? group.getName() : null;
		if (style == 1 && name != null && name.length() > 0) {
			return messageTag + "." + name;
		}
		// A one element array serves as a counter that the recursive search shares and updates.
		int[] counter = new int[1];
		int number = definition != null ? findGroupNumber(definition, group, counter) : -1;
		// A group that is not found, or a missing definition, gives the number 0, for example
		// ADT_A01.G0.
		return messageTag + ".G" + (number > 0 ? number : 0);
	}

	/**
	 * Counts groups depth first in the order they are reached, each one before its contents. For
	 * example, with groups A containing B, followed by C, the numbers are A=1, B=2 and C=3.
	 * Matching uses ==, so the group must be the same object as in the definition. The result is
	 * -1 when the group is not found.
	 */
	private static int findGroupNumber(ISegmentEntryContainer container, ISegmentEntry group, int[] counter) {
		for (int i = 0, n = container.getSegmentEntriesCount(); i < n; i++) {
			ISegmentEntry entry = container.getSegmentEntry(i);
			if (entry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				counter[0]++;
				if (entry == group) {
					return counter[0];
				}
			}
			int number = findGroupNumber(entry, group, counter);
			if (number > 0) {
				return number;
			}
		}
		return -1;
	}

	private static String emptyIfNull(String str) {
		return str != null ? str : "";
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

	public void setForcedVersion(String forcedVersion) {
		this.forcedVersion = forcedVersion;
	}

	public void setBatchTagName(String batchTagName) {
		this.batchTagName = batchTagName;
	}

	/**
	 * Must equal the style passed to HL7XMLSchemaGenerator for the XML to match the schema.
	 */
	public void setGroupTagStyle(int groupTagStyle) {
		this.groupTagStyle = groupTagStyle;
	}

	/**
	 * Also passed to the parser, so it affects which nodes exist, not only which nodes are
	 * written.
	 */
	public void setIncludeEmptyNodes(boolean includeEmptyNodes) {
		this.includeEmptyNodes = includeEmptyNodes;
	}

	public void setFormatOutput(boolean formatOutput) {
		this.formatOutput = formatOutput;
	}
}
