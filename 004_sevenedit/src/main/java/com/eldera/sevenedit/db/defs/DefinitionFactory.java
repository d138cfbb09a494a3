/*
 * Stores message, segment and field definitions in three maps from version to name to definition,
 * plus a list of each version seen on an add. Each add method stamps the definition with this
 * factory and files it through get(), which registers the version and creates its inner map on
 * demand. Lookups go through names() and find(), which never create maps, so an unknown version or
 * name yields an empty list or null. The description getters reuse the definition getters and
 * return null for a missing definition.
 */
package com.eldera.sevenedit.db.defs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Definitions held in memory, keyed by version and name in the order they were added. An added
 * definition gets this factory as its factory; one with the same version and name replaces it.
 */
public class DefinitionFactory implements IDefinitionFactory
{
	public DefinitionFactory() {
	}

	public void addMessageDefinition(MessageDefinition definition) {
		definition.setFactory(this);
		get(messages, definition.getVersion()).put(definition.getName(), definition);
	}

	public void addSegmentDefinition(SegmentDefinition definition) {
		definition.setFactory(this);
		get(segments, definition.getVersion()).put(definition.getName(), definition);
	}

	public void addFieldDefinition(FieldDefinition definition) {
		definition.setFactory(this);
		get(fields, definition.getVersion()).put(definition.getName(), definition);
	}

	private <T> Map<String, T> get(Map<String, Map<String, T>> map, String version) {
		// Versions are recorded in first-add order across all three kinds. A version that only has
		// segment definitions still appears in getVersions().
		if (!versions.contains(version))
			versions.add(version);
		Map<String, T> res = map.get(version);
		if (res == null) {
			res = new LinkedHashMap<String, T>();
			// LinkedHashMap keeps names in insertion order. Putting an existing name replaces the
			// value but keeps its first position, so adding A, then B, then A again lists A, B.
			map.put(version, res);
		}
		return res;
	}

	private static <T> List<String> names(Map<String, Map<String, T>> map, String version) {
		Map<String, T> res = map.get(version);
		// A new list is returned, so callers can change it without touching the factory's keys.
		return res != null ? new ArrayList<String>(res.keySet()) : new ArrayList<String>();
	}

	private static <T> T find(Map<String, Map<String, T>> map, String version, String name) {
		Map<String, T> res = map.get(version);
		return res != null ? res.get(name) : null;
	}

	public List<String> getVersions() {
		// This is also a copy. The writer iterates it while it calls the lookup methods.
		return new ArrayList<String>(versions);
	}

	public List<String> getMessages(String version) {
		return names(messages, version);
	}

	public List<String> getSegments(String version) {
		return names(segments, version);
	}

	public List<String> getFields(String version) {
		return names(fields, version);
	}

	public String getMessageDescription(String version, String name) {
		MessageDefinition definition = getMessageDefinition(version, name);
		return definition != null ? definition.getDescription() : null;
	}

	public String getSegmentDescription(String version, String name) {
		SegmentDefinition definition = getSegmentDefinition(version, name);
		return definition != null ? definition.getDescription() : null;
	}

	public String getFieldDescription(String version, String name) {
		FieldDefinition definition = getFieldDefinition(version, name);
		return definition != null ? definition.getDescription() : null;
	}

	public MessageDefinition getMessageDefinition(String version, String name) {
		return find(messages, version, name);
	}

	public SegmentDefinition getSegmentDefinition(String version, String name) {
		return find(segments, version, name);
	}

	public FieldDefinition getFieldDefinition(String version, String name) {
		return find(fields, version, name);
	}

	List<String> versions = new ArrayList<String>();
	Map<String, Map<String, MessageDefinition>> messages = new LinkedHashMap<String, Map<String, MessageDefinition>>();
	Map<String, Map<String, SegmentDefinition>> segments = new LinkedHashMap<String, Map<String, SegmentDefinition>>();
	Map<String, Map<String, FieldDefinition>> fields = new LinkedHashMap<String, Map<String, FieldDefinition>>();
}
