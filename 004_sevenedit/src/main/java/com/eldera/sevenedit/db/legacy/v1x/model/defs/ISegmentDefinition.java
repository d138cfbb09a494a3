/*
 * Combines mutable field entry access with common definition properties for segments.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

public interface ISegmentDefinition extends IMutableFieldEntryContainer, IDefinition
{

}
