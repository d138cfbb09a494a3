/*
 * Carries one hit found by ElementSearcher: the message it came from, the kind of element, where
 * the element sits, and its value. It also has helpers that format table columns. Segment hits
 * have a null text range and use the segment name as both position and name.
 */
package com.eldera.sevenedit.view.frames.search.model;

import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringHelper;

public class ElementSearchResult {

	/**
	 * Element-type codes stored in elementType. ElementSearcher uses SEGMENT for segments,
	 * FIELD_PRIMITIVE for primitive fields and FIELD_COMPOSITE for all other fields.
	 */
	public static final int SEGMENT = 2;
	
	public static final int FIELD_COMPOSITE = 3;
	
	public static final int FIELD_PRIMITIVE = 4;
	
	public static final String NO_VALUE = "<no value>";
	
	int elementType;
	
	int messageIndex;
	
	String messageName;
	
	String messageDescription;
		
	String path;
	
	String elementPosition;
	
	String elementName;
	
	String elementDescription;
	
	TextRange range;
	
	String value;
	
	public ElementSearchResult(int messageIndex, String messageName, String messageDescription, int type, String path, String position, String name, String description, TextRange range, String value) {
		this.messageIndex = messageIndex;
		this.messageDescription = messageDescription;
		this.messageName = messageName;
		this.elementType = type;
		this.elementPosition = position;
		this.elementName = name;
		this.elementDescription = description;
		this.value = value;
		this.range = range;
		this.path = path;
	}
	
	public int getType() {
		return elementType;
	}
	
	public String getDescription() {
		return elementDescription;
	}

	public String getPosition() {
		return elementPosition;
	}

	public String getName() {
		return elementName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the value, or "<empty>" when it is null or has length zero.
	 */
	public String getValueAdjusted() {
		return value != null && !value.isEmpty() ? value : "<empty>";
	}

	public TextRange getRange() {
		return range;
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
	
	/**
	 * Numbers messages from one for display: index 0, name "X" and description "D" give "[1] X
	 * (D)". "???" is the fallback handed to StringHelper.empty2str for the description.
	 */
	public String getMessageColumn() {
		return String.format("[%s] %s (%s)", getMessageIndex() + 1, getMessageName(), StringHelper.empty2str(getMessageDescription(), "???"));
	}
	
	/**
	 * For field hits, ElementSearcher stores the data type in the name slot, so the text in
	 * parentheses shows the type rather than a name.
	 */
	public String getElementColumn() {
		return String.format("[%s] %s (%s)", getPosition(), getDescription(), getName());
	}
	
	@Override
	public String toString() {
		return String.format("ElementSearchResult (pos: %s)", elementPosition);
	}
	
}
