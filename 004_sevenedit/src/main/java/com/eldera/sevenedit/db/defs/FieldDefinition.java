package com.eldera.sevenedit.db.defs;

/**
 * A data type of one version (e.g. "XPN"): its components in order. A data type without
 * components is primitive.
 */
public class FieldDefinition extends AbstractFieldEntryContainer
{
	public FieldDefinition(String name, String version) {
		super(name, version, null);
	}

	public FieldDefinition(String name, String version, String description) {
		super(name, version, description);
	}

	public FieldDefinition(FieldDefinition definition) {
		super(definition);
	}

	/**
	 * Decided only by the entry count, so removing the last component makes the type primitive.
	 */
	public boolean isPrimitive() {
		return getFieldEntriesCount() == 0;
	}
}
