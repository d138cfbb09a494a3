/*
 * Moves messages to a new index by inserting duplicates of them there and then running the edit
 * built over the originals, combining an AddMessagesEdit and a RemoveMessagesEdit into one
 * undoable step. The constructor rejects a null or empty list, drops repeated entries, builds the
 * clones and both inner edits, and records the selection and current message. After execute, the
 * clones are current and selected. Undo reverses the inner edits in opposite order and restores
 * the earlier current message and selection.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int targetIdx;	
	List<Message> messages;
	List<Message> selectionBefore;
	Message currentMessageBefore;
	List<Message> clonedMessages;
	AddMessagesEdit addEdit;
	RemoveMessagesEdit removeEdit;
	Map<Message, Message> clone2message;
	
	public MoveMessagesEdit(Document document, Message message, int targetIdx) {
		this.document = document;
		List<Message> messages = new ArrayList<Message>();
		messages.add(message);
		this.messages = messages;
		this.targetIdx = targetIdx;
		init();		
	}
	
	public MoveMessagesEdit(Document document, List<Message> messages, int targetIdx) {
		this.document = document;
		this.messages = new ArrayList<Message>(messages);
		this.targetIdx = targetIdx;
		init();
	}
	
	private void init () {
		// Throws a RuntimeException for a null or empty list, so execute can rely on
		// clonedMessages.get(0).
		if (messages == null || messages.size() == 0) throw new RuntimeException("Nothing to move.");
		if (messages.size() > 1) setName("Move Messages");
		else setName("Move Message");
		selectionBefore = document.getDocumentStructureModel().getSelectedMessages();		
		currentMessageBefore = document.getCurrentMessage();				
		messages = removeDuplicates(messages);
		buildClones(messages);
		addEdit = new AddMessagesEdit(document, targetIdx, clonedMessages);		
		removeEdit = new RemoveMessagesEdit(document, messages);		
	}

	/**
	 * Keeps the first occurrence of each message, compared with equals, in original order, so no
	 * message is cloned or handed to the remove edit twice.
	 */
	private List<Message> removeDuplicates(List<Message> messages) {
		List<Message> res = new ArrayList<Message>();
		int n = messages.size();
		for (int i = 0; i < n; i++) {
			Message msg = messages.get(i);
			if (!res.contains(msg)) res.add(msg);				
		}		
		return res;
	}
	
	/**
	 * clone2message records, for each clone, the original message it was duplicated from.
	 */
	private void buildClones(List<Message> list) {
		clonedMessages = new ArrayList<Message>();
		clone2message = new HashMap<Message, Message>();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			Message message = list.get(i);
			Message messageClone = message.duplicate();
			clonedMessages.add(messageClone);
			clone2message.put(messageClone, message);
		}
	}

	/**
	 * Adding comes first, so targetIdx is applied to the list while the originals are still in it.
	 */
	public void execute()  {		
		addEdit.execute();
		removeEdit.execute();
		document.setCurrentMessage(clonedMessages.get(0));		
		document.getDocumentStructureModel().setSelectedMessages(clonedMessages);		
	}

	/**
	 * Undo runs in the reverse order of execute, so each inner edit sees the document as it left
	 * it.
	 */
	public void undo() {
		removeEdit.undo();
		addEdit.undo();
		document.setCurrentMessage(currentMessageBefore);
		document.getDocumentStructureModel().setSelectedMessages(selectionBefore);		
	}
}
