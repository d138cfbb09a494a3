package com.eldera.sevenedit.view.document.util;

/**
 * Data class for storing text find/replace parameters.
 */
public class FindTextParameter
{
	/** Constants for scope of text find/replace operations */
	public static final int SCOPE_DOCUMENT = 1;
	/**
	 * Default scope when the single-argument constructor is used.
	 */
	public static final int SCOPE_MESSAGE = 2;
	
	/** Constants for returning status of text find operations */
	public static final int FOUND = 1;
	/**
	 * Return codes for findNext and findPrevious.
	 */
	public static final int NOT_FOUND = -1;
	
	/** String used for finding/replacing */
	String searchString;
	
	/** Care about case */
	boolean caseSensitive;
	
	/** Wrap search when end of document/message is reached */
	boolean wrapSearch;
	
	/** Text find scope; constants SCOPE_DOCUMENT, SCOPE_MESSAGE */
	int scope = SCOPE_MESSAGE;

	public FindTextParameter(String searchString)
	{
		this.searchString = searchString;
	}
	
	/**
	 * Scope should be SCOPE_DOCUMENT or SCOPE_MESSAGE; any other value gives an empty search
	 * order, so nothing is found.
	 */
	public FindTextParameter(String searchString, boolean caseSensitive, boolean wrapSearch, int scope)
	{
		this.searchString = searchString;
		this.caseSensitive = caseSensitive;
		
		this.wrapSearch = wrapSearch;
		this.scope = scope;
	}
	
	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
	}
	
	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
	
	public void setWrapSearch(boolean wrapSearch)
	{
		this.wrapSearch = wrapSearch;
	}
	
	public void setScope(int scope)
	{
		this.scope = scope;
	}

	public String getSearchString()
	{
		return searchString;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public boolean isWrapSearch()
	{
		return wrapSearch;
	}

	public int getScope()
	{
		return scope;
	}
}
