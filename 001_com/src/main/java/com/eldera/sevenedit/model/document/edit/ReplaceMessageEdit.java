/*
 * Undoable swap of one message for another at the same position. The first execute records the old
 * message's index. Execute then removes the old message and inserts the new one at that index, and
 * undo does the reverse. Each makes the inserted message current and the only selected one. The
 * index is read once, so redo reuses the original position.
 */
package com.eldera.sevenedit.model.document.edit;

import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.Message;
import com.eldera.sevenedit.model.document.undo.AbstractDocumentEdit;

public class ReplaceMessageEdit extends AbstractDocumentEdit {
	Document document;
	int idx;
	Message message; 
	Message newMessage; 
	boolean inited;

	public ReplaceMessageEdit(Document document, Message message, Message newMessage) {
		super();

		this.document = document;
		this.message = message;
		this.newMessage = newMessage;
	}

	private void init() {
		setName("Replace Message");
		this.idx = document.getMessageIndex(message);
		inited = true;
	}

	@Override
	public void execute() {
		if(!inited) {
			init();
		}
		
		document.removeMessage(message);
		document.addMessage(idx, newMessage);

		document.setCurrentMessage(newMessage);
		document.getDocumentStructureModel().setSelectedMessage(newMessage);
	}

	@Override
	public void undo() {
		document.removeMessage(newMessage);
		document.addMessage(idx, message);

		document.setCurrentMessage(message);
		document.getDocumentStructureModel().setSelectedMessage(message);
	}
	
}
