/*
 * Pairs a message with an event id and a property map that is only allocated when a property is
 * first read or written.
 */
package com.eldera.sevenedit.view.document;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of one message, named by an id string, carrying optional key/value properties.
 */
public class MessageEvent {

    String id;
    Map<String, Object> properties;
    Message message;

    public MessageEvent(Message message, String id) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null for a key never put, including on an event with no properties yet.
     */
    public Object get(String key) {
        return getProperties().get(key);
    }

    public Object put(String key, Object value) {
        return getProperties().put(key, value);
    }

    private Map<String, Object> getProperties() {
        if (properties == null) {
            // Capacity 1 suits events carrying few properties; the map grows if more are put.
            properties = new HashMap<String, Object>(1);
        }
        return properties;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format("MessageEvent (id: %s)", id);
    }
}
