/*
 * Undoable removal of one or more messages from a document. The first execute calls init, which
 * drops duplicates, sorts the messages by document position, records each one's index, and picks
 * the message to make current afterwards. Later executes reuse that state. Undo re-inserts the
 * messages in ascending order at their recorded indexes and restores the earlier current message
 * and selection, so it relies on execute having run first.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	List<Message> messages;
	Map<Message, Integer> messageIndex;
	List<Message> selectionBefore;
	Message currentMessageBefore;
	Message currentMessageAfter;
	boolean inited;

	public RemoveMessagesEdit(Document document, Message message) {
		super();
		this.document = document;
		List<Message> messages = new ArrayList<Message>();
		messages.add(message);
		this.messages = messages;
	}
	
	public RemoveMessagesEdit(Document document, List<Message> messages) {
		super();
		this.document = document;
		this.messages = new ArrayList<Message>(messages);
	}

	/**
	 * Throws on an empty list. It runs once, while every message is still in the document, because
	 * it reads their positions.
	 */
	private void init() {
		if(messages == null || messages.size() == 0) {
			throw new RuntimeException("Nothing to remove.");
		}
		if(messages.size() > 1) {
			setName("Remove Messages");
		} else {
			setName("Remove Message");
		}
		
		selectionBefore = document.getDocumentStructureModel().getSelectedMessages();

		currentMessageBefore = document.getCurrentMessage(); 

		messages = removeDuplicates(messages);
		// The ascending order lets undo re-insert the messages one by one. Removing B and D from
		// [A,B,C,D,E] records 1 and 3. Undo puts B at 1, giving [A,B,C,E], then D at 3, giving
		// [A,B,C,D,E].
		Collections.sort(messages, new Comparator<Message>() {
			@Override
			public int compare(final Message m1, final Message m2) {
				return document.getMessageIndex(m1) - document.getMessageIndex(m2);
			}
		});
		
		messageIndex = new HashMap<Message, Integer>(messages.size());

		int n = messages.size();
		for(int i = 0; i < n; i++) {
			Message message = messages.get(i);
			messageIndex.put(message, document.getMessageIndex(message)); 
		}
		
		currentMessageAfter = document.getCurrentMessage();
		// If the current message is being removed, the survivor now at the first removed message's
		// index takes over, clamped to the last survivor. Removing B and C from [A,B,C,D] with B
		// current leaves [A,D] and index 1, so D. Removing everything gives index -1, so null.
		if(messages.contains(document.getCurrentMessage())) {
			ArrayList<Message> tmpAry = new ArrayList<Message>(document.getMessages());
			tmpAry.removeAll(messages);
			
			int idx = document.getMessageIndex(messages.get(0));
			idx = Math.min(idx, tmpAry.size() - 1);
			if(idx >= 0 && idx < tmpAry.size()) {
				currentMessageAfter = tmpAry.get(idx);
			} else {
				currentMessageAfter = null;
			}
		}
		
		inited = true;
	}
	
	private List<Message> removeDuplicates(List<Message> messages) {
		ArrayList<Message> res = new ArrayList<Message>();
		
		int n = messages.size();
		for(int i = 0; i < n; i++) {
			Message msg = messages.get(i);
			if(!res.contains(msg)) {
				res.add(msg);
			}
		}
		
		return res;
	}

	@Override
	public void execute() {
		if(!inited) {
			init();
		}
		
		document.removeMessages(messages);
		document.setCurrentMessage(currentMessageAfter);

		// Execute clears the selection, and undo restores the selection captured in init.
		document.getDocumentStructureModel().setSelectedMessages(null);
	}

	@Override
	public void undo() {
		int n = messages.size();
		for(int i = 0; i < n; i++) {
			Message message = messages.get(i);
			idx = messageIndex.get(message); 
			document.addMessage(idx, message);
		}

		document.setCurrentMessage(currentMessageBefore);
		document.getDocumentStructureModel().setSelectedMessages(selectionBefore);
	}

}
