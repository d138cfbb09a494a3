/*
 * Records one hit found by Searcher. It holds the document, the message index, type, description
 * and message it came from, plus the kind of element, its path, position, name, description, text
 * range and text. The constructor sets every value and the getters only read them, so a result
 * does not change after it is built.
 */
package com.eldera.sevenedit.search.model;

import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

public class SearchResult {
	/**
	 * These are the codes returned by getType. Searcher produces SEGMENT for segments, and
	 * FIELD_PRIMITIVE or FIELD_COMPOSITE for fields depending on whether the field is primitive.
	 */
	public final static int MESSAGE = 1;
	public final static int SEGMENT = 2;
	public final static int FIELD_COMPOSITE = 3;
	public final static int FIELD_PRIMITIVE = 4;
	
	int elementType;
	Document document;
	int messageIndex;
	String messageType;
	String messageDescription;
	Message message;
	String path;
	/**
	 * For a segment, Searcher passes the segment name as both position and name. For a field, the
	 * position is the field name and the name is its data type name, or an empty string when the
	 * field has no entry.
	 */
	String elementPosition;
	String elementName;
	String elementDescription;
	/**
	 * This is the start and end offset of the element's text within its message, converted from
	 * the parser's TextRange.
	 */
	com.eldera.sevenedit.model.data.DataRange range;
	String value;
	/**
	 * Searcher always passes null here; only range is filled in.
	 */
	com.eldera.sevenedit.model.data.DataRange valueRange;

	/**
	 * Several parameters are adjacent Strings, so they are easy to swap by mistake. The element
	 * type comes after message and before path, and the position comes before the name.
	 */
	public SearchResult(Document document, int messageIndex, String messageType, String messageDescription,
						Message message, int elementType, String path, 
						String elementPosition, String elementName, String elementDescription, 
						com.eldera.sevenedit.model.data.DataRange range, 
						String value, DataRange valueRange) {
		super();
		this.document = document;
		this.messageIndex = messageIndex;
		this.messageDescription = messageDescription;
		this.messageType = messageType;
		this.message = message;
		this.elementType = elementType;
		this.elementPosition = elementPosition;
		this.elementName = elementName;
		this.elementDescription = elementDescription;
		this.value = value;
		this.range = range;
		this.path = path;
		this.valueRange = valueRange;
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

	public DataRange getRange() {
		return range;
	}

	public Message getMessage() {
		return message;
	}

	public Document getDocument() {
		return document;
	}

	public String getPath() {
		return path;
	}

	public DataRange getValueRange() {
		return valueRange;
	}
	
	public int getMessageIndex() {
		return messageIndex;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public String getMessageType() {
		return messageType;
	}
}
