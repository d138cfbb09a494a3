/*
 * Holds one segment match: the index, name and description of the message it was found in, plus
 * the matched segment's path, name and description. All of these are set once by the constructor
 * and read back through getters.
 */
package com.eldera.sevenedit.view.frames.search.model;

public class SegmentSearchResult {
	
	int messageIndex;
	String messageName;
	String messageDescription;
	int elementType;
	String path;
	String elementName;
	String elementDescription;
	
	/**
	 * The name and description parameters describe the matched segment and fill elementName and
	 * elementDescription, which getName and getDescription return.
	 */
	public SegmentSearchResult(int messageIndex, String messageName, String messageDescription, String path, String name, String description){
		
		this.messageIndex = messageIndex;
		this.messageDescription = messageDescription;
		this.messageName = messageName;
		this.elementName = name;
		this.elementDescription = description;
		this.path = path;
		
	}

	public int getType() {
		return elementType;
	}

	public String getDescription() {
		return elementDescription;
	}

	public String getName() {
		return elementName;
	}
	
	public String getPath() {
		return path;
	}

	public int getMessageIndex() {
		return messageIndex;
	}

	public String getMessageDescription() {
		return messageDescription;
	}
	
	
	public String getMessageName() {
		return messageName;
	}

}
