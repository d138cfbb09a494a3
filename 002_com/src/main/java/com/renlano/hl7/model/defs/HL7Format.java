/*
 * Collects version definitions keyed by version string in a TreeMap, so getVersions lists them in
 * ascending string order, e.g. "2.3" before "2.5" but "2.10" before "2.3". The copy constructor
 * walks the source's versions and stores a new VersionDefinition built from each one. putModel
 * accepts any IVersionDefinition, while getVersionDefinition casts what it finds to
 * VersionDefinition.
 */
package com.renlano.hl7.model.defs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HL7Format implements IHL7Format {

	String description;
	
	Map versionModels = new TreeMap();

	public HL7Format() {}

	public HL7Format(IHL7Format sourceFormat) {
		setDescription(sourceFormat.getDescription());
		List versions = sourceFormat.getVersions();
		Iterator iter = versions.iterator();
		while (iter.hasNext()) {
			String version = (String) iter.next();
			IVersionDefinition versionDefinition = sourceFormat.getVersionDefinition(version);
			versionModels.put(version, new VersionDefinition(versionDefinition));
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {		
		this.description = description;
	}

	
	public boolean containsModel(String version) {
		return versionModels.containsKey(version);
	}
	
	public List getVersions() {
		// A new list each call, so callers may change it without touching the map.
		return new ArrayList(versionModels.keySet());
	}
	
	public void putModel(String version, IVersionDefinition model) {
		versionModels.put(version, model);
	}
	
	public void removeModel(IVersionDefinition model) {
		// Removal uses the model's own version, so a model stored under a different key stays in
		// the map.
		versionModels.remove(model.getVersion());
	}
	
	public int getSize() {
		return versionModels.size();
	}
	
	public VersionDefinition getVersionDefinition(String version) {
		// A null key is answered early because TreeMap.get with natural ordering throws on null.
		if (version == null) return null;
		
		return (VersionDefinition) versionModels.get(version);
	}
	
	public void addVersionDefinition(VersionDefinition versionDefinition) {
		versionModels.put(versionDefinition.getVersion(), versionDefinition);
	}
}
