/*
 * Moves one or more messages of a document to a target index as an undoable edit. The constructor
 * removes duplicate indexes, captures the messages they point to and duplicates each one. execute
 * inserts the duplicates at the target and then removes the originals by their current positions.
 * undo removes the duplicates and puts the originals back at their recorded indexes. Messages are
 * located by identity through getMessageIndex, so the captured objects must stay the ones held by
 * the document.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoveMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int targetIdx;
	
	List<Integer> messageIndexes;
	List<Message> messages;
	int currentMessageBefore;
	List<Message> messagesCopies;
	
	public MoveMessagesEdit(Document document, int index, int targetIdx) {
		this.document = document;
		// Arrays.asList gives a fixed-size list, but init replaces it with a fresh ArrayList while
		// removing duplicate indexes.
		this.messageIndexes = Arrays.asList(index);
		this.targetIdx = targetIdx;
		init();
	}
	
	public MoveMessagesEdit(Document document, List<Integer> messageIndexes, int targetIdx) {
		this.document = document;
		this.messageIndexes = new ArrayList<>(messageIndexes);
		this.targetIdx = targetIdx;
		init();
	}
	
	private void init() {
		if (messageIndexes == null || messageIndexes.size() == 0)
			throw new RuntimeException("Nothing to move.");
		
		if (messageIndexes.size() > 1)
			setName("Move Messages");
		else
			setName("Move Message");
		
		currentMessageBefore = document.getCurrentMessageIndex();

		List<Integer> uniqueIndexes = new ArrayList<>();
		for (Integer idx : messageIndexes)
			if (!uniqueIndexes.contains(idx))
				uniqueIndexes.add(idx);
		messageIndexes = uniqueIndexes;
		
		messages = new ArrayList<>();
		
		// Messages are captured in the order the indexes were given, and undo later pairs
		// messageIndexes.get(i) with messages.get(i).
		for (int i=0; i<messageIndexes.size(); i++)
			messages.add(document.getMessage(messageIndexes.get(i)));
		
		// removes doubles
		messages = removeDuplicates(messages);
		
		// The duplicates, not the originals, are placed at the target, so the original objects
		// stay untouched and can be reinserted on undo.
		createCopies(messages);
		
	}

	private List<Message> removeDuplicates(List<Message> messages) {
		ArrayList<Message> res = new ArrayList<>();
		for (int i=0, n=messages.size(); i<n; i++) {
			Message msg = messages.get(i);
			if (!res.contains(msg))
				res.add(msg);
		}
		return res;
	}

	private void createCopies(List<Message> list) {
		messagesCopies = new ArrayList<>();
		for (int i=0, n=list.size(); i<n; i++) {
			Message message = list.get(i);
			Message messageClone = message.duplicate();
			messagesCopies.add(messageClone);
		}
	}

	@Override
	public void execute() {
		// add targetIdx
		for (int i=0; i<messagesCopies.size(); i++) {
			Message message = messagesCopies.get(i);
			document.doAddMessage(targetIdx + i, message);
		}
		
		// remove sources
		List<Integer> tmpIndexes = collectMessageIndexes(messages);
		document.doRemoveMessages(tmpIndexes);
		
		// The first copy becomes the current message, looked up after removal so that its index is
		// final.
		document.setCurrentMessage(document.getMessageIndex(messagesCopies.get(0)));
	}

	private List<Integer> collectMessageIndexes(List<Message> messages) {
		List<Integer> tmpIndexes = new ArrayList<>();
		for (int i=0; i<messages.size(); i++) {
			tmpIndexes.add(document.getMessageIndex(messages.get(i)));
		}
		return tmpIndexes;
	}

	@Override
	public void undo() {
		// Copies are located by identity, whatever their position is now, before the originals are
		// reinserted in the recorded order.
		List<Integer> tmpIndexes = collectMessageIndexes(messagesCopies);
		document.doRemoveMessages(tmpIndexes);
		for (int i=0; i<messageIndexes.size(); i++) {
			Integer index = messageIndexes.get(i);
			Message message = messages.get(i);
			document.doAddMessage(index, message);
		}
		document.setCurrentMessage(currentMessageBefore);
	}
	
	public List<Message> getMessagesCopies() {
		return messagesCopies;
	}

}
