/*
 * Observable holder of quick-find settings: the search string, case and wrap flags, and a
 * recent-search list. Every setter except setRecentSearches notifies observers with a
 * QuickFindModelEvent code: 1 for the search string, 2 for case sensitivity, 3 for wrapping.
 */
package com.eldera.sevenedit.model.quickfind;

import java.util.List;
import java.util.Observable;

public class QuickFindModel extends Observable {

	String searchString;
	List<String> recentSearches;
	boolean caseSensitive;
	boolean wrapSearch = true;
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		// setChanged must come before notifyObservers, or Observable sends nothing.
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
	public List<String> getRecentSearches() {
		return recentSearches;
	}
	public void setRecentSearches(List<String> recentSearches) {
		this.recentSearches = recentSearches;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchText) {
		this.searchString = searchText;
		setChanged();
		notifyObservers(new QuickFindModelEvent(this, 1));
	}
	
}
