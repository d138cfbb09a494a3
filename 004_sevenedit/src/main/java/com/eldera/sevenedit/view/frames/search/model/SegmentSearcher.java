/*
 * Parses the document's messages one by one against the schema given to setSchema, then walks each
 * message's segment tree and keeps a SegmentSearchResult for every real segment whose name matches
 * the query. search resets the results, reports progress and parses a message, then hands the
 * parsed MMessage to scanSegments. scanSegments calls checkSegment on each segment and recurses
 * into groups and arrays. The current message's index, name and description live in fields that
 * checkSegment copies into each result. A positive max-results limit, or a call to interrupt, ends
 * the walk early.
 */
package com.eldera.sevenedit.view.frames.search.model;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MSegment;
import com.eldera.sevenedit.parser.MSegmentContainer;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.util.ArrayList;
import java.util.List;

public class SegmentSearcher {
    
    /**
     * Called with (current, max) step pairs, where current counts the messages begun before the
     * one now starting.
     */
    public static interface ProgressListener {
        public void progress(int curr, int max);
    }
    
    Document document;
    ISchema schema;
    
    SegmentSearchQuery query;
    List<SegmentSearchResult> searchResults;
    ProgressListener listener;

    /**
     * This field and the message fields below describe the message currently being scanned, so
     * checkSegment can read them without passing them down the recursion.
     */
    int messageIndex;
    
    String messageName;
    String messageVersion;
    String messageDescription;
    Message message;
    
    public SegmentSearcher(Document document){
        this.document = document;
        
    }

    boolean interrupted;
    boolean includeEmpty;
    
    /**
     * Results from any earlier run are thrown away; the schema must be set beforehand, because
     * each message is parsed against the stored schema.
     */
    public void search(SegmentSearchQuery query){
        
        this.query = query;
        messageIndex = 0;
        searchResults = new ArrayList<>(0);
        
        // Progress example: with 3 messages the listener gets (0,3), (1,3) and (2,3) before each
        // message and (3,3) at the end; an early return for the limit or an interrupt skips that
        // final call.
        int step = 0;
        int totalSteps = calcTotalSteps();
        
        int n = document.getMessagesCount();
        for (int i = 0; i < n; i++){
            
            // Stop once the result limit is reached
            if (query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults())
                return;
            
            messageIndex = i;
            // Checked only between messages, so the message being scanned when interrupt is called
            // still finishes.
            if (interrupted)
                return;
            if (listener != null)
                listener.progress(step++, totalSteps);

            // A new MParser parses each message's text, and the parsed message's name and
            // description are stored before scanSegments runs, because checkSegment reads them
            // from these fields.
            MParser structure = new MParser();
            structure.parse(this.document.getMessage(messageIndex).getText(), schema);
            MMessage message = structure.getMessage();
            
            messageName = message.getName();
            messageVersion = message.getVersion();               
            messageDescription = message.getDescription();

            scanSegments(message);
            
        }
        
        if (listener != null)
            listener.progress(totalSteps, totalSteps);

    }

    private int calcTotalSteps() {
        return document.getMessagesCount();
    }
    
    /**
     * Depth-first: each real segment is checked before its children, so a parent's result comes
     * before those of the segments nested in it. Every add is preceded by the limit check in the
     * same loop pass, so a positive max is never exceeded; with max 2, the pass after the second
     * match returns and each outer level returns at its next check.
     */
    private void scanSegments(MSegmentContainer segmentsContainer){
        int n = segmentsContainer.getSegmentsCount();
        for (int i = 0; i < n; i++){
            MSegment segment = segmentsContainer.getSegment(i);

            // Stop once the result limit is reached
            if (query.getMaxResults() > 0 && getMatchesCount() >= query.getMaxResults())
                return;
            
            // Segments for which isReal is false are neither checked nor searched for nested
            // segments.
            if (segment.isReal()){
                checkSegment(segment);
                if (segment.isGroup() || segment.isArray())
                    scanSegments(segment);
            }
        }
    }
    
    private void checkSegment(MSegment segment){
    		
    		
    		// A query name of "*" matches every segment; any other name must equal the segment
    		// name ignoring case, so "pid" matches "PID" but not "PID1".
    		if ( !"*".equals(query.getName()) && !query.getName().equalsIgnoreCase(segment.getName()) )
    			return;
    		
        String path = segment.getPath();
        String name = segment.getName();
        String description = segment.getDescription();
        
        // Each match pairs the current message's index, name and description with the segment's
        // own path, name and description.
        searchResults.add(new SegmentSearchResult(messageIndex, this.messageName, this.messageDescription, path, name, description));
    }

    public ISchema getSchema() {
        return schema;
    }

    public void setSchema(ISchema definitionFactory) {
        this.schema = definitionFactory;
    }

    /**
     * Null until search has run once; getMatchesCount reads the same list.
     */
    public List<SegmentSearchResult> getSearchResults() {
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

    public void interrupt() {
        this.interrupted = true;
    }

    public boolean isIncludeEmpty() {
        return includeEmpty;
    }

    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }
    
}
