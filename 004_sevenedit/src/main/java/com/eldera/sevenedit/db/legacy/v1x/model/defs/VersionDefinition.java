/*
 * Keeps one version's definitions in three maps keyed by name that preserve insertion order. A
 * later definition with a name already held replaces the earlier one but keeps the earlier one's
 * position. The name lists are returned as fresh copies, so callers can change them without
 * touching the maps. The copy constructor walks another version's name lists and copies each
 * definition through its class's copy constructor.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message, segment and field definitions of one version, by name in the order added.
 */
public class VersionDefinition implements IVersionDefinition
{
	public VersionDefinition(String version) {
		this.version = version;
	}

	/**
	 * Copy holding copies of all definitions.
	 */
	public VersionDefinition(IVersionDefinition versionDefinition) {
		this(versionDefinition.getVersion());
		// The interface returns untyped lists, hence the casts to String. The definitions are
		// added in the source's order, so the copy keeps that order.
		for (Object name : versionDefinition.getMessages())
			addMessageDefinition(new MessageDefinition(versionDefinition.getMessageDefinition((String) name)));
		for (Object name : versionDefinition.getSegments())
			addSegmentDefinition(new SegmentDefinition(versionDefinition.getSegmentDefinition((String) name)));
		for (Object name : versionDefinition.getFields())
			addFieldDefinition(new FieldDefinition(versionDefinition.getFieldDefinition((String) name)));
	}

	public void addMessageDefinition(IMessageDefinition definition) {
		messages.put(definition.getName(), definition);
	}

	public void addSegmentDefinition(ISegmentDefinition definition) {
		segments.put(definition.getName(), definition);
	}

	public void addFieldDefinition(IFieldDefinition definition) {
		fields.put(definition.getName(), definition);
	}

	public String getVersion() {
		return version;
	}

	public List getMessages() {
		return new ArrayList(messages.keySet());
	}

	public List getSegments() {
		return new ArrayList(segments.keySet());
	}

	public List getFields() {
		return new ArrayList(fields.keySet());
	}

	public IMessageDefinition getMessageDefinition(String name) {
		return messages.get(name);
	}

	public ISegmentDefinition getSegmentDefinition(String name) {
		return segments.get(name);
	}

	public IFieldDefinition getFieldDefinition(String name) {
		return fields.get(name);
	}

	/**
	 * Orders by version string, highest first, as the file reader's version definitions do.
	 */
	public int compareTo(Object obj) {
		// The operands are swapped relative to natural order. For "2.3" against "2.5",
		// "2.5".compareTo("2.3") is positive, so 2.3 sorts after 2.5. The comparison works
		// character by character, so "2.9" is taken as higher than "2.10".
		return ((IVersionDefinition) obj).getVersion().compareTo(getVersion());
	}

	String version;
	Map<String, IMessageDefinition> messages = new LinkedHashMap<String, IMessageDefinition>();
	Map<String, ISegmentDefinition> segments = new LinkedHashMap<String, ISegmentDefinition>();
	Map<String, IFieldDefinition> fields = new LinkedHashMap<String, IFieldDefinition>();
}
