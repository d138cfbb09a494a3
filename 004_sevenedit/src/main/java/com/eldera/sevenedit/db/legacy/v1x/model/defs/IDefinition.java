/*
 * Read access to the name, short description and notes shared by definitions.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs;

/**
 * Common definition properties.
 */
public interface IDefinition
{
	public String getName();
	public String getShortDescription();
	public String getNotes();
}
