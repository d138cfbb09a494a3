package com.eldera.sevenedit.db.defs.util.mdf;

public class SegmentDefinitionKey
{
	/**
	 * Pairs a segment definition name with a version so the pair works as a value-equal key in the
	 * lists and hash maps of the missing definition report.
	 */
	public SegmentDefinitionKey(String name, String version) {
		this.name = name;
		this.version = version;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof SegmentDefinitionKey)) {
			return false;
		}
		SegmentDefinitionKey other = (SegmentDefinitionKey)obj;
		return this.name.equals(other.name) && this.version.equals(other.version);
	}
	
	@Override
	public int hashCode() {
		// Equal keys build the same string, so hash codes agree with equals; name "ZXY" and
		// version "2.5" hash as "ZXY|2.5".
		return (name + "|" + version).hashCode();
	}
	
	public String getName() {
		return name;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String name;
	public String version;
}
