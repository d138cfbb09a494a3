/*
 * Searches every message of a Document for segments and fields whose names match a query, and for
 * fields also whose value passes a text, number or date test. search parses each message with
 * MParser against the schema set through setSchema and keeps the message's name and description in
 * fields. It then walks segments and fields depth first through scanSegments and scanFields, which
 * call checkSegment and checkField to append ElementSearchResult entries. Results, the text
 * matcher and the message index are reset at the start of each search.
 */
package com.eldera.sevenedit.view.frames.search.model;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.model.util.DataEscapeHelper;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MFieldContainer;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MSegmentContainer;
import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.StringMatcher;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class ElementSearcher {

	Document document;
	
	ISchema schema;
	
	int messageIndex;
	
	/**
	 * Built once per search from the query text, so every field value is tested with the same
	 * matcher.
	 */
	StringMatcher textMatcher;
	
	String messageName;

	String messageVersion;
	
	String messageDescription;
	
	Message message;
	
	List<ElementSearchResult> searchResults;
	
	ElementSearchQuery query;
	
	ProgressListener listener;
	
	boolean interrupted;
	
	boolean includeEmpty;
	
	public ElementSearcher(Document document) {
		this.document = document;
	}

	/**
	 * The result limit and the interrupt flag are checked before each message, and an early return
	 * skips the final progress call. With three messages and no stop, the listener sees (0,3),
	 * (1,3), (2,3) and then (3,3).
	 */
	public void search(ElementSearchQuery query) {
		
		this.query = query;
		
		messageIndex = 0;
		
		searchResults = new ArrayList<ElementSearchResult>(0);
		
		textMatcher = createStringMatcher(query.getText(), query.getTextMatchMode());
		
		int step = 0;
		
		int totalSteps = calcTotalSteps();
		
		int n = document.getMessagesCount();
		for(int i = 0; i < n; i++) {
			
			if(query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			
			messageIndex = i;
			
			if(interrupted)
				return;
			
			if(listener != null)
				listener.progress(step++, totalSteps);
			
			MParser structure = new MParser();
			
			structure.parse(document.getMessage(messageIndex).getText(), schema);
			
			MMessage parsedMessage = structure.getMessage();
			
			// The name and description are copied into every result found in this message.
			messageName = parsedMessage.getName();
			
			messageVersion = parsedMessage.getVersion();
			
			messageDescription = parsedMessage.getDescription();
			
			scanSegments(parsedMessage);
		}
		
		if(listener != null)
			listener.progress(totalSteps, totalSteps);
		
	}
	
	private StringMatcher createStringMatcher(String text, TextMatchMode matchMode) {
		return new StringMatcher(text, getStringMatcherMode(matchMode), false);
	}
	
	// Maps the text match mode to the StringMatcher mode code
	private int getStringMatcherMode(TextMatchMode matchMode) {
		switch (matchMode) {
		case CONTAINS:
			return StringMatcher.CONTAINS;
		case EQUALS:
		case EQUALS_NOT:
			return StringMatcher.EQUALS;
		case REGEXP:
			return StringMatcher.REGEXP;
		// CONTAINS_NOT lands here and gets CONTAINS; checkValue then inverts the outcome, as it
		// does for EQUALS_NOT.
		default:
			return StringMatcher.CONTAINS;
		}
	}
	
	private int calcTotalSteps() {
		return document.getMessagesCount();
	}

	/**
	 * Segments that are not real are skipped. A real segment is checked by name, and then a group
	 * or array is searched for nested segments, while a plain segment is searched for fields. As a
	 * result, fields are scanned only under segments that are neither groups nor arrays.
	 */
	private void scanSegments(MSegmentContainer container) {
		
		int n = container.getSegmentsCount();
		
		for(int i = 0; i < n; i++) {
			
			MSegment segment = container.getSegment(i);
			
			// The limit is checked before every segment and field as well as before every message,
			// and each check is followed by at most one new result, so the list stops at
			// maxResults.
			if(query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			
			if(!segment.isReal())
				continue;
			
			checkSegment(segment);

			if(segment.isGroup() || segment.isArray()) {
				scanSegments(segment);
			} 
			else {
				scanFields(segment);
			}
		}
	}
	
	/**
	 * Segments are matched on name alone: no value test applies, and the segment content becomes
	 * the stored value.
	 */
	private void checkSegment(MSegment segment) {
		if(!checkName(query.getNames(), query.getNameMatchMode(), segment.getName()))
			return;
		searchResults.add(new ElementSearchResult(messageIndex, messageName, messageDescription, ElementSearchResult.SEGMENT, segment.getPath(), segment.getName(), segment.getName(), segment.getDescription(), null, segment.getContent()));
	}
	
	/**
	 * Each real field is itself treated as a container, so nested fields are checked right after
	 * their parent, depth first.
	 */
	private void scanFields(MFieldContainer container) {
		
		int n = container.getFieldsCount();
		
		for(int i = 0; i < n; i++) {
			
			if(query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			
			MField field = container.getField(i);
			
			if(!field.isReal())
				continue;
			
			checkField(field);
			scanFields(field);
		}
	}
	
	/**
	 * The name test comes first. The value is then unescaped with its message's own delimiters, so
	 * both the value test and the stored result see the unescaped text.
	 */
	private void checkField(MField field) {
		
		if(!checkName(query.getNames(), query.getNameMatchMode(), field.getName()))
			return;
		
		int type = getType(field);
		String path = field.getPath();
		String position = field.getName();
		String datatype = field.getDataType();
		String description = field.getCompositeDescription();
		String value = field.getContent();
		
		value = DataEscapeHelper.unescape(value, field.getParentMessage().getDelimiters());
		
		if(!checkValue(query, value))
			return;
		
		searchResults.add(new ElementSearchResult(messageIndex, messageName, messageDescription, type, path, position, datatype, description, field.getTextRange(), value));
	}

	boolean checkValue(ElementSearchQuery query, String value) {

		if(query.getValueType() == ValueType.TEXT) {
			// Empty query text accepts every value in every text mode, the negated ones included.
			if(query.getText().isEmpty())
				return true;
			// Example: CONTAINS_NOT with "abc" on the value "xabcx": the matcher finds "abc", so
			// matches is true, and the inversion returns false.
			boolean not = query.getTextMatchMode() == TextMatchMode.CONTAINS_NOT || query.getTextMatchMode() == TextMatchMode.EQUALS_NOT; 
			boolean matches = textMatcher.findMatch(value) != null;
			if(not)
				matches = !matches;
			return matches;
		}
		
		if(query.getValueType() == ValueType.NUMBER) {
			
			double num = parseNumber(value);
			
			// Values that Double.parseDouble rejects, null and empty among them, never pass a
			// number test.
			if(Double.isNaN(num)) {
				return false;
			}
			
			return numberMatches(num, query.getNumber(), query.getNumberMatchMode());
		}

		if(query.getValueType() == ValueType.NUMBER_RANGE) {
			
			double num = parseNumber(value);
			
			if(Double.isNaN(num)) {
				return false;
			}
			
			// Both bounds are inclusive: with bounds 5 and 10, the values 5, 7.5 and 10 all match.
			return num >= query.getNumber() && num <= query.getNumber2();
		}

		if(query.getValueType() == ValueType.DATE) {
			
			ZonedDateTime dateTime = parseDate(value);
			
			if(dateTime == null)
				return false;
			
			// Only the date part is compared; the time of day is dropped.
			LocalDate date = dateTime.toLocalDate();
			if(query.getDateMatchMode() == DateMatchMode.EQUAL_TO) {
				return date.isEqual(query.getDate());
			}
			
			if(query.getDateMatchMode() == DateMatchMode.BEFORE) {
				return date.isBefore(query.getDate());
			}
			
			if(query.getDateMatchMode() == DateMatchMode.AFTER) {
				return date.isAfter(query.getDate());
			}
			
			// Reached only when the date match mode is none of the three above, and then every
			// parseable date passes.
			return true;
		}

		if(query.getValueType() == ValueType.DATE_RANGE) {
			
			ZonedDateTime dateTime = parseDate(value);
			
			if(dateTime == null)
				return false;
			
			return checkDate(dateTime.toLocalDate(), query);
		}
		
		return false;
	}
	
	/**
	 * A null bound leaves that side open, and both bounds are inclusive, so with both bounds null
	 * every parsed date passes.
	 */
	private boolean checkDate(LocalDate date, ElementSearchQuery query) {
		boolean b1 = true;
		boolean b2 = true;
		if(query.getDate() != null) 
			b1 = date.isAfter(query.getDate()) || date.isEqual(query.getDate());
		if(query.getDate2() != null) 
			b2 = date.isBefore(query.getDate2()) || date.isEqual(query.getDate2());
		return b1 && b2;
	}

	/**
	 * An empty list matches nothing. Both sides are lowercased, so under CONTAINS the name "ABC-3"
	 * matches the entry "abc", while EQUALS needs the whole name.
	 */
	private boolean checkName(List<String> allowedNames, NameMatchMode positionMatchMode, String name) {
		if(allowedNames.isEmpty())
			return false;
		name = name.toLowerCase();
		for(String n : allowedNames) {
			n = n.toLowerCase();
			if(positionMatchMode == NameMatchMode.EQUALS && name.equals(n))
				return true;
			if(positionMatchMode == NameMatchMode.CONTAINS && name.contains(n))
				return true;
		}
		return false;
	}
	
	private boolean numberMatches(double num, double targetNum, NumberMatchMode matchMode) {
		
		if(matchMode == NumberMatchMode.EQUAL_TO) {
			// A difference below 0.001 counts as equal, so 2.0005 equals 2. NOT_EQUAL_TO needs a
			// difference above 0.001, so a difference of exactly 0.001 satisfies neither mode.
			return Math.abs(num - targetNum) < 0.001; 
		}

		if(matchMode == NumberMatchMode.GREATER_THAN) {
			return num > targetNum; 
		}

		if(matchMode == NumberMatchMode.LESS_THAN) {
			return num < targetNum; 
		}

		if(matchMode == NumberMatchMode.LESS_OR_EQUAL_TO) {
			return num <= targetNum; 
		}

		if(matchMode == NumberMatchMode.GREATER_OR_EQUAL_TO) {
			return num >= targetNum; 
		}

		if(matchMode == NumberMatchMode.NOT_EQUAL_TO) {
			return Math.abs(num - targetNum) > 0.001; 
		}

		return false;
	}
	
	private double parseNumber(String value) {
		try {
			return Double.parseDouble(value);
		}
		catch(Exception e) {
			return Double.NaN;
		}
	}
	
	/**
	 * Any exception from DateTimeUtil.parseDTM becomes null, which checkValue treats as no match.
	 */
	private ZonedDateTime parseDate(String value) {
		try {
			return DateTimeUtil.parseDTM(value);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	private int getType(MField field) {
		if(field.isPrimitive()) {
			return ElementSearchResult.FIELD_PRIMITIVE;
		} else {
			return ElementSearchResult.FIELD_COMPOSITE;
		}
	}

	public ISchema getSchema() {
		return schema;
	}

	public void setSchema(ISchema definitionFactory) {
		this.schema = definitionFactory;
	}
	
	public List<ElementSearchResult> getSearchResults() {
		return searchResults;
	}
	
	public ProgressListener getListener() {
		return listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public int getMatchesCount() {
		return searchResults.size();
	}
	
	public boolean isInterrupted() {
		return interrupted;
	}

	/**
	 * Only sets a flag, and search reads it before each message, so the message being scanned is
	 * finished first. The flag is never cleared, so a later search on this instance returns at
	 * once.
	 */
	public void interrupt() {
		this.interrupted = true;
	}

	public boolean isIncludeEmpty() {
		return includeEmpty;
	}

	public void setIncludeEmpty(boolean includeEmpty) {
		this.includeEmpty = includeEmpty;
	}

	/**
	 * Called once per message with that message's index as current and the message count as total.
	 */
	public interface ProgressListener {
		public void progress(int current, int total);
	}
	
}
