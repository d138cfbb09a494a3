package com.eldera.sevenedit.db.legacy.v1x.model.defs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a complete definitions, i.e. one or more versions of HL7-definitions, keyed by version.
 */
public class HL7Format implements IHL7Format
{
	/**
	 * TreeMap keeps versions sorted, so getVersions returns them in string order.
	 */
	public HL7Format() {
		versionModels = new TreeMap();
	}
	
	/**
	 * Clone constructor. Transfers all content from given sourceFormat. This will require cloning
	 * of all contained definitions.
	 * @param sourceFormat
	 */
	public HL7Format(IHL7Format sourceFormat) {
		this();
		this.setDescription(sourceFormat.getDescription());
		
		List versions = sourceFormat.getVersions();
		for(Iterator iter = versions.iterator(); iter.hasNext(); ) {
			String version = (String)iter.next();
			IVersionDefinition versionDefinitionToClone = sourceFormat.getVersionDefinition(version);
			versionModels.put(version, new VersionDefinition(versionDefinitionToClone));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format#getDescription()
	 */
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public boolean containsModel(String version) {
		return versionModels.containsKey(version);
	}
	
	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format#getVersions()
	 */
	public List getVersions() {
		// Returns a copy; changing the list does not change the stored versions.
		return new ArrayList(versionModels.keySet());
	}
	
	/**
	 * Replaces any model already stored under the same version.
	 */
	public void putModel(String version, IVersionDefinition versionDefinition) {
		versionModels.put(version, versionDefinition);
	}
	
	public void removeModel(IVersionDefinition versionDefinition) {
		// models are stored as values keyed by version
		versionModels.values().remove(versionDefinition);
	}
	
	public int getSize() {
		return versionModels.size();
	}

	/* (non-Javadoc)
	 * @see com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format#getVersionDefinition(java.lang.String)
	 */
	public VersionDefinition getVersionDefinition(String version) {
		// A null version returns null instead of querying the map.
		return version == null ? null : (VersionDefinition)versionModels.get(version);
	}

	/**
	 * Adds given versionDefinition using it's own version as key/version-id.
	 * @param versionDefinition
	 */
	public void addVersionDefinition(VersionDefinition versionDefinition) {
		// Keys by the definition's own version, replacing any existing model for it.
		versionModels.put(versionDefinition.getVersion(), versionDefinition);
	}
	
	String description;
	Map versionModels;
}
