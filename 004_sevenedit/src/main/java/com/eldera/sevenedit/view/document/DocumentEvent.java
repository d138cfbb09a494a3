/*
 * Carries a named event from a Document, identified by one of the string constants or any other
 * id, with an optional key/value payload.
 */
package com.eldera.sevenedit.view.document;

import java.util.HashMap;
import java.util.Map;

public class DocumentEvent {    
    
    public static final String MESSAGE_SELECTED = "MESSAGE_SELECTED";
    public static final String MESSAGES_REMOVED = "MESSAGES_REMOVED";
    public static final String MESSAGES_ADDED = "MESSAGES_ADDED";    
    public static final String SELECTION_CHANGED = "SELECTION_CHANGED";    

    String id;
    Map<String,Object> properties;
    Document document;

    public DocumentEvent(Document document, String id) {
        this.id = id;
        this.document = document;
    }

    public String getId() {
        return id;
    }

    public Object get(String key) {
        return getProperties().get(key);
    }

    public Object put(String key, Object value) {
        return getProperties().put(key, value);
    }
    
    public Object remove(Object key) {
        return getProperties().remove(key);
    }
    
    /**
     * The payload map is created on first access, so events without properties allocate none; a
     * missing key reads as null.
     */
    private Map<String, Object> getProperties() {
        if (properties == null) {
            properties = new HashMap<String, Object>(1);
        }
        return properties;
    }

    public Document getDocument() {
        return document;
    }
    
    /**
     * Shows only the id, not the payload.
     */
    @Override
    public String toString() {
        return String.format("DocumentEvent (id: %s)", id);
    }
}
