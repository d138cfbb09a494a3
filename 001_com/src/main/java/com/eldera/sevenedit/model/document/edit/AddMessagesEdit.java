/*
 * Inserts one or more messages into the document at a given index as an undoable step, makes the
 * first of them current and selects them all. The selection and current message are recorded only
 * on the first execute, so a redo does not replace them with the state the edit itself produced.
 * Undo removes the added messages and then restores both.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.List;

public class AddMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	List<Message> messages;
	List<Message> selectionBefore;
	Message currentMessageBefore;
	boolean inited;
	
	public AddMessagesEdit(Document document, int idx, Message message) {
		this.document = document;
		this.idx = idx;
		List<Message> list = new ArrayList<Message>();
		list.add(message);
		messages = list;
	}
	
	public AddMessagesEdit(Document document, int idx, List<Message> messages) {
		this.document = document;
		this.idx = idx;
		this.messages = messages;
	}

	private void init ()  {
		setName("Add Messages");
		selectionBefore = document.getDocumentStructureModel().getSelectedMessages();
		currentMessageBefore = document.getCurrentMessage();
		inited = true;
	}

	public void execute() {
		if (!inited) init();
		document.addMessages(idx, messages);
		// messages.get(0) requires a non-empty list.
		document.setCurrentMessage(messages.get(0));
		document.getDocumentStructureModel().setSelectedMessages(messages);
	}

	public void undo() {
		document.removeMessages(messages);
		document.setCurrentMessage(currentMessageBefore);
		document.getDocumentStructureModel().setSelectedMessages(selectionBefore);
	}
	

	
}
