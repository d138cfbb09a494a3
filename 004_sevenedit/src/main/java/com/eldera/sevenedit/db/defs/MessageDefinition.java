package com.eldera.sevenedit.db.defs;

/**
 * A message structure of one version (e.g. "ADT_A01"): its segment entries, groups and choices in
 * order.
 */
public class MessageDefinition extends AbstractSegmentEntryContainer
{
	public MessageDefinition(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public MessageDefinition(String name, String version, String description) {
		this(name, version);
		this.description = description;
	}

	/**
	 * Copies the values and the whole entry tree; the factory is kept.
	 */
	public MessageDefinition(MessageDefinition definition) {
		// The copy shares the factory but isn't added to it, so it can be changed without touching
		// the definition the factory holds.
		this(definition.name, definition.version, definition.description);
		this.notes = definition.notes;
		this.factory = definition.factory;
		copySegmentEntries(definition);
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

	public IDefinitionFactory getFactory() {
		return factory;
	}

	/**
	 * DefinitionFactory sets this on adding. Setting it by hand does not add the definition to
	 * that factory.
	 */
	public void setFactory(IDefinitionFactory factory) {
		this.factory = factory;
	}

	String name;
	String version;
	String description;
	String notes;
	IDefinitionFactory factory;
}
