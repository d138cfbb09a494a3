/*
 * Searches a document by parsing each of its messages and recursively visiting their segments and
 * fields. It collects a SearchResult for each element whose name or description matches the query
 * and, when content is given, whose text matches as well. find drives the run and stores
 * per-message context in fields that the recursive helpers copy into each result. Set the
 * definition factory, versions and listener before calling find, then read getSearchResults. A run
 * stops when the result count reaches the query's limit or after interrupt has been called.
 */
package com.eldera.sevenedit.search.model;

import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.parser.MField;
import com.eldera.sevenedit.parser.MFieldContainer;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MSegmentContainer;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.StringMatcher;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.util.ArrayList;
import java.util.List;

public class Searcher {
	Document document;
	IDefinitionFactory definitionFactory;

	/**
	 * Both versions reach the parser's Schema only when a definition factory is set, and null is
	 * passed on as an empty string.
	 */
	String forcedVersion;
	String defaultVersion;
	
	/**
	 * find sets this context once per message before recursing, and every result built for that
	 * message shares it.
	 */
	int messageIndex;
	String messageType;
	String messageVersion;
	String messageDescription;
	Message message;
	
	List<SearchResult> searchResults;
	
	SearchQuery query;
	
	StringMatcher searchStringMatcher;
	StringMatcher textMatcher;
	
	public interface ProgressListener { 
		void progress(int position, int total); 
	}

	ProgressListener listener;
	/**
	 * Nothing resets this flag, so after interrupt every later find on this instance returns at
	 * the first message with an empty result list.
	 */
	boolean interrupted;
	
	public Searcher(Document document) {
		this.document = document;
	}
	
	public void find(SearchQuery query) {
		this.query = query;
		this.messageIndex = 0;
		// Each call creates a new list, so a list obtained earlier from getSearchResults is not
		// changed by this run.
		this.searchResults = new ArrayList<SearchResult>(0);
		this.searchStringMatcher = createStringMatcher(query.getSearchString(), query.getNameMatchMode());
		this.textMatcher = createStringMatcher(query.getContent(), query.getContentMatchMode());
		int n;
		
		int step = 0;
		int totalSteps = calcTotalSteps();
		
		n = document.getMessagesCount();
		// The result-count condition stops the loop before the next message is parsed. For
		// example, if the limit is reached inside message 3, message 4 is never read.
		for (int mi=0; mi<n && getMatchesCount()<query.getMaxResults(); mi++) {  
			this.messageIndex = mi;
			this.message = document.getMessage(mi);
			// Interruption is checked only here, once per message; the recursive helpers do not
			// check it, so the current message is always finished.
			if (this.interrupted)
				return;
			if (listener != null) listener.progress(step++, totalSteps);
			// The program's parser reads the versions through its Schema, as HL7XMLWriter2 does.
			MParser mstr = new MParser();
			// Without a definition factory the parser receives a null schema and gets no version
			// information.
			mstr.parse(message.getText(), definitionFactory == null ? null : new Schema(definitionFactory, null,
					defaultVersion != null ? defaultVersion : "", forcedVersion != null ? forcedVersion : ""));
			MMessage m = mstr.getMessage();
			this.messageType = m.getName();
			this.messageVersion = m.getVersion();
			this.messageDescription = getMessageDescription(messageType, messageVersion);
			searchSegments(m);
		}
		
		// This line is reached only when the loop ends normally; an interrupted run returns
		// earlier and skips this final report.
		if (listener != null) listener.progress(totalSteps, totalSteps);
	}
	
	
	private StringMatcher createStringMatcher(String string, SearchQuery.MatchMode matchMode) {
		return new StringMatcher(string, getStringMatcherMode(matchMode), false);
	}
	
	// Maps the query match mode onto the StringMatcher mode code
	private int getStringMatcherMode(SearchQuery.MatchMode matchMode) {
		switch (matchMode) {
		case CONTAINS:
			return 1;
			
		case REGEXP:
			return 3;
			
		case EQUALS:
			return 2;
			
		// Any constant later added to MatchMode falls back to the CONTAINS code.
		default:
			return 1;
		}
	}
	
	private int calcTotalSteps() {
		return document.getMessagesCount();
	}

	
	private void searchSegments(MSegmentContainer segmentContainer) {
		int n = segmentContainer.getSegmentsCount();
		for (int si=0; si<n; si++) {
			MSegment segment = segmentContainer.getSegment(si);
			// Because this check runs before each segment and searchFields checks before each
			// field, and at most one result is added per check, the list never exceeds maxResults.
			if (getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			// Segments that are not real are skipped together with everything beneath them.
			if (segment.isReal()) {
				// Array segments are never reported themselves; only the segments inside them are
				// reported, through the recursion below.
				if (!segment.isArray() && matches(segment)) {
					String elementName = segment.getName();
					String elementDescription = MUtil.getSegmentDescription(segment);
					String elementValue = message.getText(segment.getTextRange());
					
					SearchResult result = new SearchResult(document, messageIndex, messageType, messageDescription, message, 
							SearchResult.SEGMENT, MUtil.getElementPath(segment), 
							elementName, elementName, elementDescription, 
							toDataRange(segment.getTextRange()), elementValue, null);
					searchResults.add(result);
				}
				
				if (segment.isGroup() || segment.isArray()) {
					searchSegments(segment);
				} else {
					searchFields(segment);
				}
			}
		}
	}


	private boolean matches(MSegment segment) {
		String elementPosition = segment.getName();
		String elementDescription = MUtil.getSegmentDescription(segment);
		// With SearchType NAME and EQUALS "PID", only a segment named exactly PID passes this
		// test.
		String searchString = query.getSearchType() == SearchQuery.SearchType.DESCRIPTION ? elementDescription : elementPosition;
		boolean matches = searchStringMatcher.findMatch(searchString) != null;
		if (!matches) {
			return false;
		}
		// The content test uses the segment's whole text, so with CONTAINS a value found in any of
		// its fields makes the segment match.
		if (!query.getContent().isEmpty()) {
			String elementValue = message.getText(segment.getTextRange());
			matches =  textMatcher.findMatch(elementValue) != null;
			if (!matches) {
				return false;
			}
		}
		return true;
	}


	
	/**
	 * Returns "Undefined Message" when there is no factory, no definition, or a definition without
	 * a description.
	 */
	private String getMessageDescription(String messageType, String messageVersion) {
		if (message == null) return "Undefined Segment";

		MessageDefinition messageDef = definitionFactory != null ? definitionFactory.getMessageDefinition(messageVersion, messageType) : null;
		if (messageDef != null && messageDef.getDescription() != null) return messageDef.getDescription();

		return "Undefined Message";
	}

	private void searchFields(MFieldContainer parent) {
		int n = parent.getFieldsCount();
		for (int i=0; i<n; i++) {
			if (getMatchesCount() >= query.getMaxResults()) {
				return;
			}
			MField field = parent.getField(i);
			
			if (field.isReal()) {
				if (matches(field)) {
					int type = getType(field);
	
					String elementPath = MUtil.getElementPath(field);
					String elementPosition = field.getName();
					String elementName = getDataType(field);
					String elementDescription = field.getDescription();
					String elementValue = message.getText(field.getTextRange());
					
					SearchResult result = new SearchResult(document, messageIndex, messageType, messageDescription, message,
							type, elementPath, 
							elementPosition, elementName, elementDescription, 
							toDataRange(field.getTextRange()), elementValue, null);
					
					searchResults.add(result);
				}
				// Sub-fields are searched whether or not the parent matched, so a component can be
				// reported even if its field is not.
				searchFields(field);
			}
		}
	}

	private boolean matches(MField field) {
		String elementPosition = field.getName();
		String elementDescription = field.getDescription();
		// This applies the same rules as the segment version, but the description comes from the
		// field itself.
		String searchString = query.getSearchType() == SearchQuery.SearchType.DESCRIPTION ? elementDescription : elementPosition;
		boolean matches = searchStringMatcher.findMatch(searchString) != null;
		if (!matches) {
			return false;
		}
		if (!query.getContent().isEmpty()) {
			String elementValue = message.getText(field.getTextRange());
			matches =  textMatcher.findMatch(elementValue) != null;
			if (!matches) {
				return false;
			}
		}
		return true;
	}

	private String getDataType(MField field) {
		return field.getEntry() != null ? field.getEntry().getName() : "";
	}

	private int getType(MField field) {
		int type; 
		if (field.isPrimitive()) {
			type = SearchResult.FIELD_PRIMITIVE;
		} else  {
			type = SearchResult.FIELD_COMPOSITE;
		}
		return type;
	}



	/**
	 * SearchResult keeps the older data model's range.
	 */
	private DataRange toDataRange(TextRange range) {
		return new DataRange(range.getOffset(), range.getEndOffset());
	}

	public IDefinitionFactory getDefinitionFactory() {
		return definitionFactory;
	}
	public void setDefinitionFactory(IDefinitionFactory definitionFactory) {
		this.definitionFactory = definitionFactory;
	}


	public String getForcedVersion() {
		return forcedVersion;
	}
	public void setForcedVersion(String version) {
		this.forcedVersion = version;
	}


	public String getDefaultVersion() {
		return defaultVersion;
	}
	public void setDefaultVersion(String defaultVersion) {
		this.defaultVersion = defaultVersion;
	}
	
	/**
	 * This is null until find has run, and getMatchesCount depends on it in the same way.
	 */
	public List<SearchResult> getSearchResults() {
		return this.searchResults;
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
		return this.interrupted;
	}
	public void interrupt() {
		this.interrupted = true;
	}
}
