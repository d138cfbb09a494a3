/*
 * Holds one shared edition setting, STANDARD until replaced; getInstance creates the holder lazily
 * on its first call, without locking.
 */
package com.eldera.sevenedit.ed;

public class EditionManager {
	private static EditionManager instance;
	private Edition activeEdition = Edition.STANDARD;
	
	public static EditionManager getInstance() {
		if (instance == null) {
			instance = new EditionManager();
		}
		return instance;
	}

	public Edition getActiveEdition() {
		return activeEdition;
	}

	public void setActiveEdition(Edition activeEdition) {
		this.activeEdition = activeEdition;
	}
}
