/*
 * Undoable replacement of the document's whole message list. The first execute records the old
 * list, the current message and its index. Execute installs the new list and undo restores the old
 * one; each also sets the current and selected message to match.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

import java.util.List;

public class ReplaceMessagesEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	int messageIndex;
	Message currentMessageBefore;
	Message currentMessageAfter;
	List<Message> messagesBefore;
	List<Message> messages;
	boolean inited;

	public ReplaceMessagesEdit(Document document, List<Message> messages) {
		super();
		this.document = document;
		this.messages = messages;
	}

	private void init() {
		setName("Replace Messages");
		this.messagesBefore = document.getMessages();
		this.currentMessageBefore = document.getCurrentMessage();
		this.messageIndex = document.getCurrentMessageIndex();
		
		// The current position is kept when it exists in the new list; otherwise the first message
		// is used. Current index 5 with a three-message list gives 0. The new list therefore must
		// not be empty, since index 0 is read.
		if(messageIndex >= messages.size()) {
			messageIndex = 0;
		}
		currentMessageAfter = messages.get(messageIndex);
		inited = true;
	}

	@Override
	public void execute() {
		if(!inited) {
			init();
		}
		
		document.setMessages(messages);
		document.setCurrentMessage(currentMessageAfter);

		document.getDocumentStructureModel().setSelectedMessage(currentMessageAfter);
	}

	@Override
	public void undo() {
		document.setMessages(messagesBefore);
		document.setCurrentMessage(currentMessageBefore);

		document.getDocumentStructureModel().setSelectedMessage(currentMessageBefore);
	}
	
}
