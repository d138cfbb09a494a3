/*
 * Combines mutable segment entry access with common definition properties for messages.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

public interface IMessageDefinition extends IMutableSegmentEntryContainer, IDefinition
{

}
