package com.eldera.sevenedit.db.defs;

/**
 * A segment of one version: its fields in order, each entry naming the field's data type.
 */
public class SegmentDefinition extends AbstractFieldEntryContainer
{
	public SegmentDefinition(String name, String version) {
		super(name, version, null);
	}

	public SegmentDefinition(String name, String version, String description) {
		super(name, version, description);
	}

	/**
	 * Copies the values and every field entry; the copy shares the factory without being added to
	 * it.
	 */
	public SegmentDefinition(SegmentDefinition definition) {
		super(definition);
	}
}
