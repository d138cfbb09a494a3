/*
 * Holds a definition's name, version, description, notes and owning factory, together with its
 * field entries in order. Adding an entry makes this container its parent, and removing one clears
 * that link. The entry list is created on the first add, and the read methods treat a null list as
 * empty.
 */
package com.eldera.sevenedit.db.defs;

import java.util.ArrayList;
import java.util.List;

/**
 * Named, versioned definition holding an ordered list of field entries; the common part of
 * segment and field definitions.
 */
public abstract class AbstractFieldEntryContainer implements IFieldEntryContainer
{
	AbstractFieldEntryContainer(String name, String version, String description) {
		this.name = name;
		this.version = version;
		this.description = description;
	}

	/**
	 * Copies the values and clones every field entry; the factory is kept.
	 */
	AbstractFieldEntryContainer(AbstractFieldEntryContainer definition) {
		// The delegating call sets name, version and description first. Each entry is then copied
		// with FieldEntry's copy constructor and added through addFieldEntry, so the copies point
		// at the new container rather than at the source.
		this(definition.name, definition.version, definition.description);
		this.notes = definition.notes;
		this.factory = definition.factory;
		for (int i = 0, n = definition.getFieldEntriesCount(); i < n; i++) {
			addFieldEntry(new FieldEntry(definition.getFieldEntry(i)));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * The factory the definition was read from or added to; entries' names are looked up there.
	 */
	public IDefinitionFactory getFactory() {
		return factory;
	}

	public void setFactory(IDefinitionFactory factory) {
		this.factory = factory;
	}

	public FieldEntry getFieldEntry(int index) {
		// An index out of range gives null instead of an exception. For example, index 3 on a
		// container with 3 entries returns null.
		if (index < 0 || index >= getFieldEntriesCount())
			return null;
		return fieldEntries.get(index);
	}

	public int getFieldEntriesCount() {
		return fieldEntries != null ? fieldEntries.size() : 0;
	}

	public int getFieldEntryIndex(FieldEntry entry) {
		return fieldEntries != null ? fieldEntries.indexOf(entry) : -1;
	}

	public void addFieldEntry(FieldEntry entry) {
		addFieldEntry(getFieldEntriesCount(), entry);
	}

	public void addFieldEntry(int index, FieldEntry entry) {
		// The list is created lazily. The index may range from 0 to the current count, and the
		// count itself appends.
		if (fieldEntries == null)
			fieldEntries = new ArrayList<FieldEntry>();
		fieldEntries.add(index, entry);
		entry.setParentContainer(this);
	}

	public void removeFieldEntry(int index) {
		// Unlike getFieldEntry, the index must name an existing entry. List.remove throws for an
		// index out of range, and on a container that never had an entry the list is still null.
		FieldEntry entry = fieldEntries.remove(index);
		entry.setParentContainer(null);
	}

	String name;
	String version;
	String description;
	String notes;
	IDefinitionFactory factory;
	List<FieldEntry> fieldEntries;
}
