/*
 * Holds one search hit, its kind, name, description and version, set once by the constructor and
 * read back through getters, with no setters.
 */
package com.eldera.sevenedit.tools.dfnedit.model.search;

public class DefinitionSearchResult {
	/**
	 * The type field is meant to hold one of these four codes, but the constructor stores any int
	 * unchecked.
	 */
	public static final int TYPE_MESSAGE=1;
	public static final int TYPE_SEGMENT=2;
	public static final int TYPE_FIELD_COMPOSITE = 3;
	public static final int TYPE_FIELD_PRIMITIVE = 4;
	int type;
	String name;
	String description;
	String version;
	public DefinitionSearchResult(int type,String name,String description,String version) {
		this.type = type;
		this.name = name;
		this.description = description;
		this.version = version;
	}
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getVersion() {
		return version;
	}	
}
