/*
 * Captures which message is current in a Document, along with that message's caret position and
 * text selection, so they can be put back later. create reads these from a document, and restore
 * writes them back. restore sets the current message first because the caret and selection are
 * applied to the message at the saved index. The structure-tree node lists and the
 * document-structure selection are held only through their getters and setters; neither create nor
 * restore reads or writes them.
 */
package com.eldera.sevenedit.view.document.model;

import com.eldera.sevenedit.parser.TextRange;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;

import java.util.ArrayList;
import java.util.List;

public class SelectionState
{
    /**
     * -1 means no caret was saved; restore skips the caret while it is still -1.
     */
    int caretPostion = -1;
    TextRange dataSelection;
    /**
     * Set by create only when the document has a current message; otherwise it keeps the int
     * default of 0.
     */
    int selectedMessage;
    List<String> messageStructureSelectedNodes;
    List<String> messageStructureExpandedNodes;
    List<Integer> documentStrutureSelection;

    public TextRange getDataSelection()
    {
        return dataSelection;
    }

    public void setDataSelection(TextRange dataSelection)
    {
        this.dataSelection = dataSelection;
    }

    public int getSelectedMessage()
    {
        return selectedMessage;
    }

    public void setSelectedMessage(int selectedMessage)
    {
        this.selectedMessage = selectedMessage;
    }


    public List<String> getMessageStructureSelectedNodes()
    {
        return messageStructureSelectedNodes;
    }

    public void setMessageStructureSelectedNodes(List<String> messageStructureSelection)
    {
        this.messageStructureSelectedNodes = messageStructureSelection;
    }

    /**
     * When the document reports index -1 for no current message, the returned state has caret -1
     * and a null selection.
     */
    public static SelectionState create(Document document)
    {
        SelectionState state = new SelectionState();
        int messageIndex = document.getCurrentMessageIndex();
        if (messageIndex == -1)
            return state;
        state.setSelectedMessage(messageIndex);
        state.setCaretPosition(document.getMessage(messageIndex).getCaretPosition());
        state.setDataSelection(document.getMessage(messageIndex).getSelection());
        return state;
    }

    /**
     * A null state or index -1 leaves the document untouched. A caret of -1 or a null selection is
     * skipped, so only values that create actually saved are applied.
     */
    public static void restore(Document document, SelectionState state)
    {
        if (state == null)
            return;
        int messageIndex = state.getSelectedMessage();
        if (messageIndex == -1)
            return;

        document.setCurrentMessage(messageIndex);
        if(state.getCaretPosition()!=-1)
            document.getMessage(messageIndex).setCaretPosition(state.getCaretPosition());
        if(state.getDataSelection()!=null)
            document.getMessage(messageIndex).setSelection(state.getDataSelection());
    }

    /**
     * Makes a new list holding the same element references, or returns null for null input, so
     * adding to or removing from the source later does not change the copy.
     */
    public static List<String> copyStringList(List<String> elements)
    {
        return (elements != null) ? new ArrayList<String>(elements) : null;
    }

    public static List<Message> copyMessageList(List<Message> elements)
    {
        return (elements != null) ? new ArrayList<Message>(elements) : null;
    }

    public List<String> getMessageStructureExpandedNodes()
    {
        return messageStructureExpandedNodes;
    }

    public void setMessageStructureExpandedNodes(List<String> messageStructureExpandedNodes)
    {
        this.messageStructureExpandedNodes = messageStructureExpandedNodes;
    }

    public List<Integer> getDocumentStructureSelection()
    {
        return documentStrutureSelection;
    }

    public void setDocumentStructureSelection(List<Integer> documentStrutureSelection)
    {
        this.documentStrutureSelection = documentStrutureSelection;
    }

    public int getCaretPosition()
    {
        return caretPostion;
    }

    public void setCaretPosition(int caretPosition)
    {
        this.caretPostion = caretPosition;
    }

}
