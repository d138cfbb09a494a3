package com.eldera.sevenedit.ed;

/**
 * The editions the program runs as; the active one is held by EditionManager.
 */
public enum Edition {
	STANDARD("Standard"),
	VIEWER("Viewer"),
	PROFESSIONAL("Professional");
	
	private final String name;
	
	private Edition(String name) {
		this.name = name;
	}
	
	/**
	 * Display text, e.g. "Standard". name() still gives the constant, "STANDARD".
	 */
	public String getName() {
		return name;
	}
}
