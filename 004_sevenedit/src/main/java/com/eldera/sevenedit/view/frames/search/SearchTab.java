package com.eldera.sevenedit.view.frames.search;

/**
 * Tab of the search panel.
 */
public enum SearchTab {
	/**
	 * The text shown for each tab matches the titles of the tabs added in SearchFrame.
	 */
	MESSAGE("Message"),
	ELEMENT("Element");
	
	String text;
	
	private SearchTab(String text) {
		this.text = text;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
}
