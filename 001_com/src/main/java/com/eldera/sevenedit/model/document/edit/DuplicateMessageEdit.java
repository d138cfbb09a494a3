/*
 * Copies one or more messages and inserts the copies into the document as an undoable step,
 * selecting them. The copies and the insertion index are fixed in the constructor, so each redo
 * reinserts the same duplicate objects. Undo removes the copies and restores the earlier
 * selection.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicates a message.
 */
public class DuplicateMessageEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	List<Message> messages;
	List<Message> duplicateMessages;
	List<Message> selectionBefore;
	
	public DuplicateMessageEdit(Document document, Message message) {
		this.document = document;
		List<Message> messages = new ArrayList<Message>();
		messages.add(message);
		this.messages = messages;
		init();
	}
	
	public DuplicateMessageEdit(Document document, List<Message> messages) {
		this.document = document;
		this.messages = messages;
		init();
	}

	private void init() {
		setName("Duplicate Message");
		selectionBefore = document.getDocumentStructureModel().getSelectedMessages();
		duplicateMessages = new ArrayList<Message>();
		// The copies go right after whichever source message sits last in the document. For
		// example, with sources at indexes 2 and 5, idx becomes 6, and the copies keep the order
		// of the given list.
		int idx = 0;
		int n = messages.size(); 
		for (int i = 0; i < n; i++) {
			Message message = messages.get(i);
			idx = Math.max(idx, document.getMessageIndex(message));
			duplicateMessages.add(message.duplicate());
		}
		this.idx = idx + 1;
	}
	
	public void execute() {
		document.addMessages(idx, duplicateMessages);
		document.getDocumentStructureModel().setSelectedMessages(duplicateMessages);
	}

	public void undo() {
		document.removeMessages(duplicateMessages);
		document.getDocumentStructureModel().setSelectedMessages(selectionBefore);
	}

}
