package com.eldera.sevenedit.util.swing.autocomplete;

/**
 * Changes text typed into an auto-completing field before it is inserted, and limits its length.
 */
public interface TextFilter {

	/**
	 * The text to insert in place of the typed text.
	 */
	public String filter(String str);

	/**
	 * The most characters the field may hold; zero or less means no limit.
	 */
	public int getMaximumLength();
}
