/*
 * Builds the text of an HL7 message whose first segment is an MSH header. The header is assembled
 * from the message name, version, control id, optional date, delimiters and a map of further
 * header field values. When requested, and when a definition factory is set, it then appends the
 * names of segments the message definition marks as required. All settings live in fields, so set
 * them or pass a MessageInfo before calling generate.
 */
package com.eldera.sevenedit.model.util;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.ISegmentEntry;
import com.eldera.sevenedit.db.defs.ISegmentEntryContainer;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.defv.IFieldValueFactory;
import com.eldera.sevenedit.parser.Delimiters;
import com.eldera.sevenedit.util.EncodingHelper;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.util.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Generates HL7 messages.
 * </p>
 * <p>
 * If a definition factory is given and required segments are requested, all required segments (according to message layout)
 * are appended to the message.
 * </p>
 */
public class MessageGenerator2 {

	static Logger log = Logger.getLogger(MessageGenerator2.class.getName()); 
	
	
	// Documents hold their segments separated by "\n".
	private String segmentDelimiter = "\n";
	Delimiters delimiters;
	boolean addRequiredSegments;
	String messageName;
	String messageVersion;
	Date date;
	IDefinitionFactory definitionFactory;
	IFieldValueFactory fieldValueFactory;
	/**
	 * Header values keyed by field number as a string, such as "3"; generate(MessageInfo) replaces
	 * this map.
	 */
	Map<String, String> mshFieldValues;
	String encoding;
	String controlId;

	public MessageGenerator2() {
		delimiters = new Delimiters();
	}

	public MessageGenerator2(ISchema schema) {
		this();
		this.definitionFactory = schema;
	}

	public MessageGenerator2(String messageName, String messageVersion) {
		this();
		this.messageName = messageName;
		this.messageVersion = messageVersion;
	}

	/**
	 * A message of the name (e.g. ADT_A01), version, delimiters and header values of info.
	 */
	public String generate(MessageInfo info) {
		setMessageName(info.getType());
		setMessageVersion(info.getVersion());
		if (info.getDelimiters() != null) setDelimiters(info.getDelimiters());
		setControlId(info.getControlId());
		// Fills header keys 3 to 7 and 11 from the info; the name, control id and version set
		// above fill their own slots directly.
		Map<String, String> values = new HashMap<String, String>();
		values.put("3", info.getSendingApplication());
		values.put("4", info.getSendingFacility());
		values.put("5", info.getReceivingApplication());
		values.put("6", info.getReceivingFacility());
		values.put("7", info.getDate());
		values.put("11", info.getProcessingId());
		setMessageHeaderFieldValues(values);
		return generate();
	}

	public String generate() {
		String messageType = DataHelper.getMessageType(this.messageName);
		String messageEvent = DataHelper.getMessageEvent(this.messageName);
		String messageName = messageType;
		// When DataHelper finds an event, it is joined to the type with the component delimiter;
		// otherwise the type stands alone.
		if (messageEvent != null) {
			messageName += delimiters.getComponentDelimiter() + messageEvent;
		}

		// Slot i holds the header value keyed i+1, so key "3" lands in slot 2. Slots 0, 1, 8, 9
		// and 11 are then overwritten, and slot 6 is overwritten too when a date is set.
		String[] ary = new String[40];
		for(int i = 0; i < ary.length; i++) {
			ary[i] = getFieldValue("" + (i + 1));
		}
		ary[0] = "MSH";
		// The component, repeat, escape and subcomponent delimiters appear in that order; the
		// field delimiter is the separator placed between slots.
		ary[1] = "" + delimiters.getComponentDelimiter()
		+ delimiters.getRepeatDelimiter() + delimiters.getEscapeDelimiter()
		+ delimiters.getSubcomponentDelimiter();
		if (date != null) ary[6] = DataHelper.dateToTs(date);
		ary[8] = messageName;
		ary[9] = controlId;
		ary[11] = messageVersion;
		
		// Trailing empty slots are dropped: if slots up to 11 are filled, twelve values are joined
		// by eleven field delimiters, and null slots in between become empty fields.
		int maxIdx = 0;
		for(int i = 0; i < ary.length; i++) {
			if(ary[i] != null && ary[i].length() > 0) maxIdx = i;
		}		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i <= maxIdx; i++) {
			sb.append(StringHelper.nullToEmpty(ary[i]));
			if(i != maxIdx) sb.append(delimiters.getFieldDelimiter());
		}		
		
		if (addRequiredSegments) {
			try {
				addRequiredSegments(sb);
			}
			catch(Exception e) {
				// A failure while appending segments is logged, and the header alone is returned.
				log.log(Level.SEVERE, "Error appending segments.", e);
			}
		}

		return sb.toString();
	}
	
	private String getFieldValue(String id) {
		// An empty id returns the HL7 name of the configured Java encoding; any other id is looked
		// up in the header map and gives null when there is no map or no entry.
		if("".equals(id)) return EncodingHelper.getHL7EncodingByJavaEncoding(encoding);
		String val = null;
		if(mshFieldValues != null) val = mshFieldValues.get(id);
		return val;
	}

	private void addRequiredSegments(StringBuffer sb) {
		MessageDefinition mdef = getMessageDefinition(getMessageVersion(),
				getMessageName());
		List<ISegmentEntry> requiredSegments = collectRequiredSegments(mdef);
		appendSegments(sb, requiredSegments);
	}

	private void appendSegments(StringBuffer sb, List<ISegmentEntry> segments) {
		if (segments == null)
			return;
		int n = segments.size();
		for (int i = 0; i < n; i++) {
			ISegmentEntry segmentEntry = segments.get(i);
			String segmentName = segmentEntry.getName();
			// MSH is the first line already.
			if ("".equals(segmentName) || "MSH".equals(segmentName))
				continue;
			// Each name is preceded by the delimiter, so no delimiter ends the message; a null
			// delimiter falls back to a carriage return. Only segment names are written, with no
			// fields.
			sb.append(getSegmentDelimiter() != null ? getSegmentDelimiter()
					: "\r");
			sb.append(segmentName);
		}
	}

	private String getSegmentDelimiter() {
		return segmentDelimiter;
	}

	private List<ISegmentEntry> collectRequiredSegments(
			ISegmentEntryContainer container) {
		// Returns null rather than an empty list when the container is null or nothing required is
		// found; appendSegments accepts null.
		if (container == null)
			return null;
		List<ISegmentEntry> list = null;
		int n = container.getSegmentEntriesCount();
		for (int i = 0; i < n; i++) {
			ISegmentEntry segmentEntry = container.getSegmentEntry(i);
			// Only entries with a minimum count of at least one are taken, and a required group's
			// entries are inserted in place, keeping the definition's order.
			if (segmentEntry == null || segmentEntry.getMinCount() < 1)
				continue;
			// groups contain nested entries; choices are skipped
			if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_GROUP) {
				list = addToList(list,
						collectRequiredSegments(segmentEntry));
			} else if (segmentEntry.getType() == ISegmentEntry.TYPE_SEGMENT_CHOICE) {
				continue;
			} else {
				list = addToList(list, segmentEntry);
			}
		}
		return list;
	}

	/**
	 * The result is created lazily, so it stays null until something is added.
	 */
	private List<ISegmentEntry> addToList(List<ISegmentEntry> where,
			List<ISegmentEntry> what) {
		if (what == null)
			return where;
		if (where == null)
			where = new ArrayList<ISegmentEntry>(4);
		where.addAll(what);
		return where;
	}

	private List<ISegmentEntry> addToList(List<ISegmentEntry> where,
			ISegmentEntry entry) {
		if (where == null)
			where = new ArrayList<ISegmentEntry>(4);
		where.add(entry);
		return where;
	}

	private MessageDefinition getMessageDefinition(String version, String name) {
		// Without a factory there is no definition, so no segments are appended even when they are
		// requested.
		return definitionFactory != null ? definitionFactory.getMessageDefinition(version, name) : null;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Delimiters getDelimiters() {
		return delimiters;
	}

	public void setDelimiters(Delimiters delimiters) {
		this.delimiters = delimiters;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getMessageVersion() {
		return messageVersion;
	}

	public void setMessageVersion(String messageVersion) {
		this.messageVersion = messageVersion;
	}

	public boolean isAddRequiredSegments() {
		return addRequiredSegments;
	}

	public void setAddRequiredSegments(boolean addRequiredSegments) {
		this.addRequiredSegments = addRequiredSegments;
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}

	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}

	public void setSegmentDelimiter(String segmentDelimiter) {
		this.segmentDelimiter = segmentDelimiter;
	}
	
	public IFieldValueFactory getFieldValueFactory() {
		return fieldValueFactory;
	}
	
	public void setFieldValueFactory(IFieldValueFactory fieldValueFactory) {
		this.fieldValueFactory = fieldValueFactory;
	}
	
	public Map<String, String> getMessageHeaderFieldValues() {
		return mshFieldValues;
	}
	
	public void setMessageHeaderFieldValues(Map<String, String> mshFieldValues) {
		this.mshFieldValues = mshFieldValues;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	public String getControlId() {
		return controlId;
	}
	
	public void setControlId(String controlId) {
		this.controlId = controlId;
	}
}
