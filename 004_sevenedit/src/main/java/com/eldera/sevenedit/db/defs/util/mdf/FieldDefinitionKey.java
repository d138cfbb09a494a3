/*
 * Pairs a field definition name with a version so the pair works as a value-equal key in the lists
 * and hash maps of the missing definition report.
 */
package com.eldera.sevenedit.db.defs.util.mdf;

public class FieldDefinitionKey
{
	public FieldDefinitionKey(String name, String version) {
		this.name = name;
		this.version = version;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof FieldDefinitionKey)) {
			return false;
		}
		FieldDefinitionKey other = (FieldDefinitionKey)obj;
		return this.name.equals(other.name) && this.version.equals(other.version);
	}
	
	@Override
	public int hashCode() {
		// Equal keys build the same string, so hash codes agree with equals; name "NM" and version
		// "2.5" hash as "NM|2.5".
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
