/*
 * Keeps an ordered list of Message objects, the one marked current, a shared schema and optional
 * BatchProperties, and links back to its Document. Adding messages through addMessages or
 * setMessages gives each one a back-reference to this batch and the batch schema. removeMessages
 * clears that back-reference, and setSchema pushes a new schema to every held message.
 */
package com.eldera.sevenedit.view.document;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Batch {    
    Document document;
    BatchProperties properties;
    List<Message> messages = new ArrayList<Message>();    
    Message currentMessage;
    ISchema schema = new Schema();//default schema
        
    public Batch() {        
    }    
    
    /**
     * Adopts the given list itself as the backing list and makes its first entry current when it
     * is not empty; the messages get no batch reference or schema here.
     */
    public Batch(List<Message> messages) {        
        this.messages = messages;
        if (messages.size() > 0) currentMessage = messages.get(0);
    }
    
    public Document getDocument() { 
        return document;
    }
    
    public void setDocument(Document document) {
        this.document = document;
    }
    
    public void addMessage(Message message) {
        addMessages(getMessagesCount(), Arrays.asList(message));
    }
    
    public void addMessage(int idx, Message message) {
        addMessages(idx, Arrays.asList(message));
    }
    
    public BatchProperties getProperties() {
        return properties;
    }
    
    public void setProperties(BatchProperties properties) {
        this.properties = properties;
    }
    
    public void setCurrentMessage(Message currentMessage) {
        this.currentMessage = currentMessage;
    }
    
    public Message getCurrentMessage() {
        return currentMessage;
    }
    
    public List<Message> getMessages() {
        return messages;
    }    
    
    public int getMessagesCount() {
        return messages.size();
    }
    
    public boolean contains(Message message) {
        return messages.contains(message);
    }    
    
    public Message getMessage(int idx) {
        // Out-of-range indexes, including negative ones, yield null instead of an exception.
        if (idx < 0 || idx >= getMessagesCount()) return null;
        return messages.get(idx);
    }

    public int getMessageIndex(Message message) {
        return messages.indexOf(message);
    }
    
    /**
     * Inserts at idx, which must lie between 0 and the message count, and ignores a null or empty
     * list. The first added message becomes current only when no message is current yet.
     */
    public void addMessages(int idx, List<Message> messages) {        
        if (messages == null || messages.size() == 0) return;
        this.messages.addAll(idx, messages);
        for (Message message : messages) { 
            message.setBatch(this); 
            message.setSchema(schema);
        }        
        if (currentMessage == null && messages.size() > 0) setCurrentMessage(messages.get(0));
    }

    public void removeMessages(List<Integer> indexes) {
        if (messages == null || indexes == null || indexes.isEmpty()) return;
        // Works on a sorted, descending copy so the caller's list is untouched and each removal
        // happens above the indexes still to come, keeping them valid; for indexes [1, 3], message
        // 3 is removed first, then message 1.
        indexes = new ArrayList(indexes);
        Collections.sort(indexes);
        Collections.reverse(indexes);
        boolean currentMessageRemoved = false;
        for (Integer index : indexes) {
            Message m = messages.get(index);
            m.setBatch(null);
            // intValue selects remove(int) by position rather than remove(Object), which would
            // look for an Integer element.
            messages.remove(index.intValue());
            if (m == currentMessage) currentMessageRemoved = true;
        }
        // A removed current message leaves no message current; no neighbour is chosen.
        if (currentMessageRemoved) setCurrentMessage(null);
    }

    public void setMessages(List<Message> messages) {
        if (this.messages == messages) return;
        this.messages = messages;        
        for (Message message : messages) {
            message.setBatch(this);
            message.setSchema(schema);
        }
    }    
        
    public void setSchema(ISchema schema) {
        this.schema = schema;
        // Each message's setSchema also drops its cached parsed structure.
        for (Message message : messages) message.setSchema(schema);
    }

    public ISchema getSchema() {
        return schema;
    }

    public void dispose() {
        for (Message message : messages) {
            message.dispose();
        }
    }
}
