/*
 * Read-only format view: a description plus version definitions looked up by version.
 */
package com.renlano.hl7.model.defs;

import java.util.List;

public interface IHL7Format {

	String getDescription();
	
	List getVersions();
	
	IVersionDefinition getVersionDefinition(String version);
}
