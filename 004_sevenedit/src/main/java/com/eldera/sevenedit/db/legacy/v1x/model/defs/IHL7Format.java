package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.List;

/**
 * Hl7-definitions container that can contain one or more versions.
 */
public interface IHL7Format
{

	public String getDescription();

	/**
	 * Returns all versions. The List may be empty. All returned Strings must not be empty.
	 * @return List with Strings
	 */
	public List getVersions();

	/**
	 * Returns the definition stored for the given version string.
	 */
	public IVersionDefinition getVersionDefinition(String version);

}
