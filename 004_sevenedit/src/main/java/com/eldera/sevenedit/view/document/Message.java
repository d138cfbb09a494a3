/*
 * Holds the text of one message in a mutable buffer and derives from it, on demand, a parsed
 * structure and a summary MessageInfo, both cached. Edits go through replaceText, which clears the
 * caches and the validated flag and then notifies listeners; selection changes notify them too.
 * The message also carries validation problems, free-form data, and the batch it belongs to,
 * through which it reaches its Document.
 */
package com.eldera.sevenedit.view.document;

import com.eldera.sevenedit.db.ISchema;
import com.eldera.sevenedit.db.Schema;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.parser.MElement;
import com.eldera.sevenedit.parser.MMessage;
import com.eldera.sevenedit.parser.MParser;
import com.eldera.sevenedit.parser.MUtil;
import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.util.DateTimeUtil;
import com.eldera.sevenedit.util.MessageInfo;
import com.eldera.sevenedit.view.frames.validator.model.Problem;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class Message {    
    
    /**
     * Fallback returned by getDate when the date string cannot be parsed: midnight on 1 January of
     * year 0 in the system default zone.
     */
    public static ZonedDateTime UNDEFINED_DATE = ZonedDateTime.of(0, 1, 1, 0, 0,0,0,ZoneId.systemDefault());
    
    StringBuffer sb = new StringBuffer();
    Batch batch;    
    List<Problem> problems = new ArrayList<Problem>();
    ISchema schema = new Schema();
    /**
     * Kept apart from the selection so the caret can sit at either end of it; setSelection(range)
     * puts it at the range end.
     */
    int caretPosition;   //selection end position     
    TextRange selection = new TextRange(0, 0);
    MMessage structure;
    boolean validated;
    HashMap<String, Object> dataMap = new HashMap<String, Object>();
    MessageInfo info;    
    boolean disposed;

    public Message() {
        this("");
    }

    public Message(String text) {
        sb = new StringBuffer(text);        
    }

    public void replaceText(int offs, int len, String text) {
        // Only the upper bound is checked here; a negative offset or length fails inside the
        // buffer calls instead.
        if (offs + len > getText().length()) {
            throw new RuntimeException(String.format("Out of text bounds (offs: %s, len: %s)", offs, len));
        }
        // The removed text is captured before deletion so the event can report it; for text
        // "ABCDEF", replaceText(1, 2, "xy") reports removedText "BC" and leaves "AxyDEF".
        String removedText = getText(offs, len);
        if (len > 0) sb.delete(offs, offs + len);
        if (text.length() > 0) sb.insert(offs, text);
        
        MessageEvent event = new MessageEvent(this, "TEXT_REPLACED");
        event.put("offs", offs);
        event.put("len", len);
        event.put("text", text);
        event.put("removedText", removedText);
        
        // The cached structure, validation state and info depend on the old text, so they are
        // cleared before listeners run, letting them re-read fresh values.
        structure = null;
        validated = false;
        info = null;
        fireEvent(event);        
    }
    
    public Message duplicate() {
        // Copies only the text and schema; batch, selection, problems, data and listeners start
        // fresh.
        Message m = new Message(getText());
        m.setSchema(schema);
        return m;
    }

    public String getText() {
        return sb.toString();
    }

    public String getText(int offs, int len) {
        return getText(new TextRange(offs, offs+len));
    }
    
    public String getText(TextRange r) {
        if (r == null) return "";
        return sb.substring(r.getOffset(), r.getEndOffset());
    }

    public Batch getBatch() {
        return batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }    

    public Document getDocument() {
        return batch != null ? batch.getDocument() : null;
    }

    public void setProblems(List<Problem> problems) {
        // A null list clears the problems; the entries are copied into the held list, so later
        // changes to the argument have no effect here.
        if (problems == null) problems = new ArrayList<Problem>();
        this.problems.clear();
        this.problems.addAll(problems);
        fireEvent(new MessageEvent(this, "PROBLEMS_LIST_UPDATED"));
    }

    public List<Problem> getProblems() {
        return problems;
    }
    
    public void clearSelection() {
        setSelection(null);
    }

    public void setSelection(TextRange range) {
        setSelection(range, range != null ? range.getEndOffset() : 0);
    }
    
    public void setSelection(TextRange range, int caretPos) {        
        if (range == null) range = new TextRange(0,0);
        // A null range collapses to 0..0, and a range that is the same object as the current one
        // or matches it fires nothing and keeps the old caret.
        if (this.selection == range || selection.matches(range)) return;
        this.selection = range;
        this.caretPosition = caretPos;
        fireEvent(new MessageEvent(this, "SELECTION_CHANGED"));
    }
    
    public TextRange getSelection() {
        return selection;
    }
    
    public void setCaretPosition (int caretPosition) {
        setSelection(new TextRange(caretPosition, caretPosition), caretPosition);
    }

    public int getCaretPosition() {
        return caretPosition;
    }

    public ISchema getSchema() {
        return schema;
    }

    public void setSchema(ISchema schema) {
        this.schema = schema;
        this.structure = null;
    }

    public MElement findElementAt(int offs) {        
        return findElementByRange(new TextRange(offs, offs));
    }

    /**
     * Parses the text afresh on each call rather than using the cached structure, then asks MUtil
     * for the element containing the range; returns null when parsing yields no message.
     */
    public MElement findElementByRange(TextRange range) {
        if (range == null) return null;
        MParser s = new MParser();
        s.parse(getText(), getSchema());
        s.setIncludeEmpty(false);
        MMessage msg = s.getMessage();        
        if (msg == null) return null;
        return MUtil.getElementContainingDataRange(msg, range);
    }


    /**
     * Parsed lazily on first call and reused until replaceText or setSchema clears it.
     */
    public MMessage getStructure() {
        if (structure == null) {
            MParser s = new MParser();
            s.parse(getText(), schema);
            structure = s.getMessage();            
        }
        return structure;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }    
    
    public void setData(String key, Object data) {
        dataMap.put(key, data);
    }
    
    public Object getData(String key) {
        return dataMap.get(key);
    }
    
    public MessageInfo getInfo() {
        // Computed from the text and schema on first use; only replaceText clears it.
        if (info == null) info = MessageInfo.getInfo(getText(), schema);
        return info;
    }    
    
    /**
     * These accessors turn a null info value into an empty string.
     */
    public String getVersion() {
        return Optional.ofNullable(getInfo().getVersion()).orElse("");
    }
    
    public String getName() {
        return Optional.ofNullable(getInfo().getType()).orElse("");
    }
    
    public String getControlId() {
        return Optional.ofNullable(getInfo().getControlId()).orElse("");
    }
    
    public String getSendingApplication() {
        return Optional.ofNullable(getInfo().getSendingApplication()).orElse("");
    }        
    
    public String getSendingFacility() {
        return Optional.ofNullable(getInfo().getSendingFacility()).orElse("");
    }

    public String getReceivingApplication() {
        return Optional.ofNullable(getInfo().getReceivingApplication()).orElse("");
    }
    
    public String getReceivingFacility() {
        return Optional.ofNullable(getInfo().getReceivingFacility()).orElse("");
    }
    
    public String getDateString() {
        return Optional.ofNullable(getInfo().getDate()).orElse("");
    }      
    
    public String getDescription() {
        // Looks up the definition by version and message name; with no match the text "Undefined
        // Message" is returned.
        MessageDefinition dfn = schema.getMessageDefinition(getVersion(), getName());
        return dfn != null ? dfn.getDescription() : "Undefined Message";
    }      

    public ZonedDateTime getDate() {
        try {
            ZonedDateTime date = DateTimeUtil.parseDTM(getDateString());            
            // A null result from parseDTM makes Optional.of throw, and the catch then returns
            // UNDEFINED_DATE, as it does for any parse failure.
            return Optional.of(date).orElse(UNDEFINED_DATE);            
        } catch (Exception e) {
            return UNDEFINED_DATE;
        }        
    }    
    
    /**
     * The copy-on-write list lets a listener add or remove listeners during fireEvent without
     * disturbing the loop, which runs over a snapshot.
     */
    CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList(); 
    
    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }
    
    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }
    
    void fireEvent(MessageEvent event) {
        for (MessageListener listener : listeners) listener.onEvent(event);
    }

    public boolean isDisposed() {
        return disposed;
    }    
    
    public void dispose() {
        // After dispose the buffer is null, so text accessors such as getText can no longer be
        // used.
        sb = null;
        structure = null;
        problems.clear();
        dataMap.clear();
        disposed = true;
    }
}
