/*
 * Undoable insertion of one or more messages into a Document at a given index. The first execute
 * records the current message and the index each new message will occupy (idx, idx+1, and so on).
 * undo removes those positions and restores the earlier current message; later executes reuse that
 * record.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.List;

public class AddMessagesEdit extends AbstractDocumentEdit
{
    Document document;
    int idx;
    List<Integer> indexes;
    List<Message> messages;
    List<Message> selectionBefore;
    Message currentMessageBefore;
    boolean inited;

    /**
     * Wraps the single message in a one-element list so both constructors share the list path.
     */
    public AddMessagesEdit(Document document, int idx, Message message)
    {
        this.document = document;
        this.idx = idx;
        ArrayList<Message> ary = new ArrayList<Message>();
        ary.add(message);
        this.messages = ary;
    }

    public AddMessagesEdit(Document document, int idx, List<Message> messages)
    {
        this.document = document;
        this.idx = idx;
        this.messages = messages;
    }

    /**
     * Runs lazily on the first execute, so currentMessageBefore is the message current at
     * execution, not at construction.
     */
    private void init()
    {
        setName("Add Messages");
        currentMessageBefore = document.getCurrentMessage();
        indexes = new ArrayList<Integer>();
        for (int i = 0; i < messages.size(); i++)
            indexes.add(idx + i);
        inited = true;
    }

    public void execute()
    {
        if (!inited)
            init();
        document.doAddMessages(idx, messages);
        // An empty list makes get(0) throw after the add has already run.
        document.setCurrentMessage(messages.get(0));
    }

    public void undo()
    {
        document.doRemoveMessages(indexes);
        document.setCurrentMessage(currentMessageBefore);
    }
}
