/*
 * Holds the quick-find options (search text, case sensitivity, wrapping) and tells Observable
 * listeners after every setter call, even when the value is unchanged, passing a
 * QuickFindModelEvent whose code names the property: 1 search string, 2 case sensitivity, 3 wrap.
 */
package com.eldera.sevenedit.model.quickfind;

import java.util.Observable;

public class QuickFindModel extends Observable {

	boolean caseSensitive;
	boolean wrapSearch = true;
	String searchString;
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		// Observable only delivers notifications after setChanged, so this call must come first.
		setChanged();
		notifyObservers(new QuickFindModelEvent(this, 2));
	}
	public boolean isWrapSearch() {
		return wrapSearch;
	}
	public void setWrapSearch(boolean wrapSearch) {
		this.wrapSearch = wrapSearch;
		setChanged();
		notifyObservers(new QuickFindModelEvent(this, 3));
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
		setChanged();
		notifyObservers(new QuickFindModelEvent(this, 1));
	}
	
}
