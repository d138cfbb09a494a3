/*
 * Removes one or more messages from a document as an undoable edit, choosing which message becomes
 * current afterwards. Its setup is deferred until the first execute, so indexes, captured messages
 * and the next current message reflect the document at that time, and later re-executions reuse
 * them. undo reinserts the captured messages at their original indexes.
 */
package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class RemoveMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	List<Integer> indexes;
	List<Message> messages;
	
	List<Message> selectionBefore;
	Message currentMessageBefore;
	Message currentMessageAfter;
	
	boolean inited;

	public RemoveMessagesEdit(Document document, int index) {
		this(document, Arrays.asList(index));
	}
	
	public RemoveMessagesEdit(Document document, List<Integer> indexes) {
		this.document = document;	
		this.indexes = indexes;
	}

	private void init() {
		if (indexes == null || indexes.size() == 0)
			throw new RuntimeException("Nothing to remove.");

		setName("Remove Message(s)");
		
		// Duplicate indexes are dropped and the rest sorted ascending. Reinserting in ascending
		// order on undo puts each message back at exactly its former index.
		indexes = indexes.stream().distinct().collect(Collectors.toList());
		
		Collections.sort(indexes);
		
		currentMessageBefore = document.getCurrentMessage();
		
		messages = new ArrayList<>();
		for (Integer index : indexes) {
			messages.add(document.getMessage(index));
		}
		currentMessageAfter = document.getCurrentMessage();
		// If the current message is being removed, the message now at the first removed index of
		// the surviving list becomes current, clamped to the last survivor. For example, with five
		// messages, removing 1 and 2 while 2 is current leaves [0, 3, 4]; index 1 selects the
		// former message 3. If every message is removed, the index becomes -1 and the choice is
		// null.
		if (messages.contains(document.getCurrentMessage())) {
			// jakas czesc skasowana - bierz kolejna aktywna lub ew. ostatnia
			// uwaga: numery wybieranej wiadomosci przed i po skasowaniu ??
			// document.getCurrentMessage jeszcze nie zmienilo indeksow
			ArrayList<Message> tmpAry = new ArrayList<>(document.getMessages());
			tmpAry.removeAll(messages);

			int idx = document.getMessageIndex(messages.get(0));
			idx = Math.min(idx, tmpAry.size() - 1);
			if (idx >= 0 && idx < tmpAry.size())
				currentMessageAfter = tmpAry.get(idx);
			else
				currentMessageAfter = null;
		}
		inited = true;
	}
	
	@Override
	public void execute() {
		if (!inited)
			init();
		
		document.doRemoveMessages(indexes);
		document.setCurrentMessage(currentMessageAfter);
	}

	@Override
	public void undo() {
		// Each index is paired with the message captured for it; ascending order keeps the earlier
		// reinsertions from shifting later target positions.
		for (int i=0; i<indexes.size(); i++) {
			Integer idx = indexes.get(i);
			Message message = messages.get(i);
			document.doAddMessage(idx, message);
		}
	}

}
