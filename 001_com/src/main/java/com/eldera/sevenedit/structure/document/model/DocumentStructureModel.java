/*
 * Holds a document structure view's selected messages and notifies observers whenever either
 * setter replaces the selection.
 */
package com.eldera.sevenedit.structure.document.model;

import com.eldera.sevenedit.view.document.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DocumentStructureModel extends Observable {
	
	List<Message> selectedMessages;

	public List<Message> getSelectedMessages() {
		return selectedMessages;
	}
	
	public Message getSelectedMessage() {
		// The first entry is the primary selection. It is null before any setter call or when the
		// list is empty.
		return (selectedMessages != null && selectedMessages.size() > 0) ? selectedMessages.get(0) : null;
	}

	public void setSelectedMessage(Message selectedMessage) {
		ArrayList<Message> selectedMessages = new ArrayList<>();
		selectedMessages.add(selectedMessage);
		setSelectedMessages(selectedMessages);
	}

	public void setSelectedMessages(List<Message> selectedMessages) {
		this.selectedMessages = selectedMessages;
		// Without setChanged, Observable's notifyObservers sends nothing.
		setChanged();
		notifyObservers(new DocumentStructureModelEvent(this, 1));
	}

}
