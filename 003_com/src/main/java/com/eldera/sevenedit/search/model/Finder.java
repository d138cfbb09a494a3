/*
 * Searches the messages of one or more documents for messages, segments and fields whose name,
 * position, description or value matches a SearchParameters. find() loops over each document's
 * messages and parses each message afresh into an MSxStructure, using the configured definition
 * factory and versions. It then checks the message and recursively walks segments and fields,
 * adding hits to searchResults. The current document and message are kept in fields so that the
 * check methods can record them in each result. getMessageDescription dereferences
 * definitionFactory, so the factory must be set before find() whenever a message check reaches
 * that point.
 */
package com.eldera.sevenedit.search.model;

import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.model.data.DataChunk;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxField;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegment;
import com.eldera.sevenedit.model.structure.dparser.message.IMSxSegmentContainer;
import com.eldera.sevenedit.model.structure.dparser.message.MSxMessage;
import com.eldera.sevenedit.model.structure.dparser.message.MSxStructure;
import com.eldera.sevenedit.model.structure.dparser.message.MSxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Finder
{
    /**
     * Every check returns before adding a result once this many exist, so the list never grows
     * past 5000. Messages are still parsed and walked after the cap is reached.
     */
    private static final int MAX_MATCHES = 5000;

    List<Document> documents;

    IDefinitionFactory definitionFactory;

    String elementName;

    Pattern elementNamePattern;

    String containingText;

    Pattern fieldTextPattern;

    DataChunk dataChunk;

    String forcedVersion;

    String defaultVersion;

    Document document;

    Message message;

    List<SearchResult> searchResults;

    SearchParameters parameters;

    ProgressListener listener;

    /**
     * Set only by interrupt(). find() does not clear it, so after an interrupt any later find() on
     * this Finder returns at its first message.
     */
    boolean interrupted;

    /**
     * Wraps a single document in a one-element list so that find() can treat both constructors the
     * same way.
     */
    public Finder(Document document)
    {
        List<Document> documents = new ArrayList<Document>();
        documents.add(document);
        this.documents = documents;
    }

    public Finder(List<Document> documents)
    {
        this.documents = documents;
    }

    public void find(SearchParameters parameters)
    {
        this.parameters = parameters;

        // Empty strings become null, so an empty name or value means that criterion is not
        // applied.
        elementName = emptyToNull(parameters.getName());

        containingText = emptyToNull(parameters.getValue());

        // Cleared at the start of every search. fieldTextPattern is compiled lazily in checkText,
        // so clearing it here makes a new value get recompiled. searchResults stays null when
        // nothing matches.
        elementNamePattern = null;
        fieldTextPattern = null;
        searchResults = null;

        // Name patterns are always case-insensitive. An invalid expression makes find() throw
        // PatternSyntaxException before any message is processed.
        if (parameters.isNameRegExp() && elementName != null)
            elementNamePattern = Pattern.compile(elementName, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        int step = 0;
        int totalSteps = calcTotalSteps();

        int documentCount = documents.size();
        for(int i=0; i<documentCount; i++)
        {
            document = documents.get(i);

            int messageCount = document.getMessagesCount();

            for(int k=0; k<messageCount; k++)
            {                
                message = document.getMessage(k);

                // Checked once per message, so an interrupt takes effect only between messages.
                // Returning here also skips the final progress report.
                if (interrupted) {
                    return;
                }

                if (listener != null) {
                    // Reported before each message is processed. For example, with two documents
                    // of 3 and 2 messages the listener sees steps 0 through 4, then 5 of 5 at the
                    // end.
                    listener.progress(step++, totalSteps);
                }

                MSxStructure structure = new MSxStructure(message.getData(), definitionFactory);
                structure.setDefaultVersion(defaultVersion);
                structure.setForcedVersion(forcedVersion);
                structure.parse();

                if (parameters.isIncludeMessages())
                    checkMessage(structure.getMessage());

                // Segments are walked even when message matching is turned off; includeSegments
                // and includeFields are checked further down.
                searchSegments(structure.getMessage());
            }
        }

        if (listener != null) {
            listener.progress(totalSteps, totalSteps);
        }
    }

    private int calcTotalSteps()
    {
        int total = 0;
        int documentCount = documents.size();
        for(int i=0; i<documentCount; i++) {
            total += documents.get(i).getMessagesCount();
        }
        return total;
    }

    /**
     * Group and array segments are descended into. Array segments are never themselves reported,
     * and group segments can be. Only leaf segments have their fields searched, so fields held
     * directly by a group are not checked.
     */
    private void searchSegments(IMSxSegmentContainer container)
    {
        int segmentCount = container.getSegmentsCount();
        for(int j=0; j<segmentCount; j++)
        {
            IMSxSegment segment = container.getSegment(j);

            if (parameters.isIncludeSegments() && !segment.isArray())
                checkSegment(segment);

            if (segment.isGroup() || segment.isArray())
                searchSegments(segment);
            else
            {
                if (parameters.isIncludeFields())
                    searchFields(segment);
            }
        }
    }

    /**
     * Adds the message itself as a result when its name or its description contains the search
     * name.
     */
    private void checkMessage(MSxMessage msg)
    {
        if (getMatchesCount() >= MAX_MATCHES)
            return;

        // messages are only matched when a usable name is given
        if (elementName == null || elementName.trim().length() == 0 || elementName.equals("_"))
            return;

        // get basic info
        String name = msg.getName();
        String version = msg.getVersion();

        // get description
        String description = getMessageDescription(name, version);

        boolean match = false;

        if (elementName != null)
        {
            if (parameters.isSearchName()  &&  checkContains(name)) {
                match = true;
            }

            if (parameters.isSearchDescription()  &&  checkContains(description)) {
                match = true;
            }
        }

        if (match)
        {
            if (searchResults == null) {
                searchResults = new ArrayList<SearchResult>();
            }

            // Message hits use the root path "/" and an empty 0 to 0 range, because they refer to
            // the whole message rather than a span of it.
            searchResults.add(
                new SearchResult(
                          document,
                          message,
                          SearchResult.TYPE_MESSAGE,
                          "/",
                          name,
                          name,
                          description,
                          new DataRange(0, 0),
                          null,
                          null));
        }
    }

    private void checkSegment(IMSxSegment segment)
    {
        if (getMatchesCount() >= MAX_MATCHES)
            return;

        // Segments whose isReal() is false are skipped entirely and get no description lookup.
        if (! segment.isReal()) {
            return;
        }

        // get basic info
        String name = segment.getName();

        // get description
        String description = getSegmentDescription(segment);

        // check for match
        boolean match = false;
        if (elementName != null)
        {
            if (parameters.isSearchName()  &&  checkContains(name)) {
                match = true;
            }

            if (parameters.isSearchDescription()  &&  checkContains(description)) {
                match = true;
            }
        }

        // return if no match
        if (!match) {
            return;
        }

        // init if needed
        if (searchResults == null) {
            searchResults = new ArrayList<SearchResult>();
        }

        // add match
        searchResults.add(
            new SearchResult(
                      document,
                      message,
                      SearchResult.TYPE_SEGMENT,
                      MSxUtil.getElementPath(segment),
                      name,
                      name,
                      description,
                      segment.getDataRange(),
                      null,
                      null));
    }

    /**
     * Partial matches count in both modes: a regex only has to be found somewhere, and plain text
     * is a case-insensitive substring test. For example, a search name "id" matches "PID". A null
     * name never matches.
     */
    private boolean checkContains(String name)
    {
        if (elementName == null  ||  name == null) {
            return false;
        }

        if (parameters.isNameRegExp()) {
            return elementNamePattern.matcher(name).find();
        }
        else {
            return name.toLowerCase().contains(elementName.toLowerCase());
        }
    }

    /**
     * An exact but case-insensitive comparison, used only for field positions. A position
     * therefore has to be typed in full, though its case does not matter.
     */
    private boolean checkEquals(String name)
    {
        return name.toLowerCase().equals(elementName.toLowerCase());
    }

    /**
     * Uses the definition's description when the factory knows the version and name. Otherwise it
     * falls back to a built-in label; for example, name "X" gives "X Message".
     */
    private String getMessageDescription(String name, String version)
    {
        if (message == null)
            return null;

        MessageDefinition def = definitionFactory.getMessageDefinition(version, name);
        if (def != null)
            return def.getDescription();

        return name + " Message";
    }

    /**
     * Same fallback rule as for messages: a segment without a definition "S" is described as "S
     * Segment".
     */
    private String getSegmentDescription(IMSxSegment segment)
    {
        if (segment == null)
            return null;

        if (segment.getDefinition() != null)
            return segment.getDefinition().getDescription();

        return segment.getName() + " Segment";
    }

    private String emptyToNull(String str)
    {
        if (str == null || str.length() == 0)
            return null;
        return str;
    }

    /**
     * Walks fields and then, recursively, their subfields, checking the cap before each one. A
     * field whose isReal() is false is skipped along with all its subfields.
     */
    public void searchFields(IMSxFieldContainer container)
    {
        int fieldCount = container.getFieldsCount();
        for(int i=0; i<fieldCount; i++)
        {
            if (getMatchesCount() >= MAX_MATCHES)
                return;

            IMSxField field = container.getField(i);
            String fieldPos = MSxUtil.getFieldPositionString(field);

            FieldEntry fieldEntry = field.getEntry();
            String fName = (fieldEntry != null) ? fieldEntry.getName() : null;
            String fDescr = (fieldEntry != null) ? fieldEntry.getDescription() : null;

            boolean nameMatch = false;
            boolean textMatch = false;

            DataRange range = field.getDataRange();

            if (field.isReal())
            {
                // The field's text is read from the current message's data, using the field's own
                // data range.
                String value = message.getDataAsString(field.getDataRange());

                if (elementName != null)
                {
                    if (parameters.isSearchPosition() && checkEquals(fieldPos)) {
                        nameMatch = true;
                    }

                    if (parameters.isSearchName() && checkContains(fName)) {
                        nameMatch = true;
                    }

                    if (parameters.isSearchDescription() && checkContains(fDescr)) {
                        nameMatch = true;
                    }
                }

                // Value text is matched only against primitive fields. Composite fields can match
                // by name only.
                boolean searchText = (containingText != null);

                if (!field.isPrimitive()) {
                    searchText = false;
                }

                DataRange valueRange = null;

                if (searchText) {
                    valueRange = checkText(value);
                    if (valueRange != null) {
                        textMatch = true;
                    }
                }

                boolean matchFound = false;

                // When both a name and a value are given, both must match. When neither is given,
                // no field ever matches.
                if (elementName != null && containingText != null) { // both name and text specified
                    matchFound = nameMatch && textMatch;
                }
                else if (elementName == null && containingText != null) { // only text specified
                    matchFound = textMatch;
                }
                else if (elementName != null && containingText == null) { // only name specified
                    matchFound = nameMatch;
                }

                if (matchFound)
                {
                    String position = MSxUtil.getFieldPositionString(field);

                    // Primitive fields are reported as components and composite fields as fields.
                    int type = field.isPrimitive() ? SearchResult.TYPE_COMPONENT : SearchResult.TYPE_FIELD;
                    String path = MSxUtil.getElementPath(field);
                    SearchResult result = new SearchResult(document, message, type, path, position, fName, fDescr, range, value, valueRange);

                    if (searchResults == null) {
                        searchResults = new ArrayList<SearchResult>();
                    }

                    searchResults.add(result);
                }

                // Recursion happens after the field is recorded, so a parent field always comes
                // before its matching subfields in the results.
                searchFields(field);
            }
        }
    }

    /**
     * Returns the match span within the field's value string, not within the whole message, or
     * null when there is no match. Regex mode takes precedence, so the whole-word flag is ignored
     * when regex is on. For example, value "abc" in text "xabcx" in plain mode gives 1 to 4.
     */
    private DataRange checkText(String text)
    {
        if (containingText == null)
            return null;

        if (parameters.isValueRegExp())
        {
            // Compiled once per search, because the value and its case setting cannot change while
            // find() runs.
            if (fieldTextPattern == null)
            {
                if (parameters.isValueCaseSensitive())
                    fieldTextPattern = Pattern.compile(containingText);
                else
                    fieldTextPattern = Pattern.compile(containingText, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            }

            Matcher matcher = fieldTextPattern.matcher(text);
            if (matcher.find())
                return new DataRange(matcher.start(), matcher.end());
        }
        else if (parameters.isValueWholeWord())
        {
            // "Whole word" here means the entire field value must equal the search text, not that
            // a word inside it may match.
            if (parameters.isValueCaseSensitive())
            {
                if (containingText.contentEquals(text))
                    return new DataRange(0, containingText.length());
            }
            else
            {
                if (containingText.toLowerCase().contentEquals(text.toString().toLowerCase()))
                    return new DataRange(0, containingText.length());
            }
        }
        else
        {
            if (parameters.isValueCaseSensitive())
            {
                int idx = (new StringBuffer(text)).indexOf(containingText);
                if (idx != -1)
                    return new DataRange(idx, idx+containingText.length());
            }
            else
            {
                // The index is found on lowercased copies, and the span length comes from the
                // original search text.
                int idx = (new StringBuffer(text)).toString().toLowerCase().indexOf(containingText.toLowerCase());
                if (idx != -1)
                    return new DataRange(idx, idx+containingText.length());
            }
        }
        return null;
    }

    /**
     * A case-insensitive linear scan. A null array or null value returns false, and null entries
     * in the array never match.
     */
    public boolean containsIgnoreCase(String[] strAry, String value)
    {
        if (strAry == null || value == null)
            return false;

        for(int i=0; i<strAry.length; i++)
        {
            if (value.equalsIgnoreCase(strAry[i]))
                return true;
        }
        return false;
    }

    public IDefinitionFactory getDefinitionFactory()
    {
        return definitionFactory;
    }

    public void setDefinitionFactory(IDefinitionFactory definitionFactory)
    {
        this.definitionFactory = definitionFactory;
    }

    public String getForcedVersion()
    {
        return forcedVersion;
    }

    public void setForcedVersion(String forcedVersion)
    {
        this.forcedVersion = forcedVersion;
    }

    public String getDefaultVersion()
    {
        return defaultVersion;
    }

    public void setDefaultVersion(String defaultVersion)
    {
        this.defaultVersion = defaultVersion;
    }

    /**
     * Returns null, not an empty list, when the last search found nothing or no search has been
     * run yet.
     */
    public List<SearchResult> getSearchResults()
    {
        return searchResults;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getMatchesCount() {
        return searchResults != null  ?  searchResults.size() : 0;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void interrupt() {
        this.interrupted = true;
    }

    /**
     * Called from whichever thread runs find(), once per message and once more at the end.
     */
    public static interface ProgressListener {
        void progress(int step, int totalSteps);
    }
}
