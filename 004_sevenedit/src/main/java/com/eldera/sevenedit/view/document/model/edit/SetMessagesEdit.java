package com.eldera.sevenedit.view.document.model.edit;

import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.Message;
import com.eldera.sevenedit.view.document.model.undo.AbstractDocumentEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * IDocumentEdit set of Message for a Document
 * Use it for undoable messages setting
 * Messages must be injected prepared (deleting, moving and editing
 * has been applied before constructing this object)
 */
public class SetMessagesEdit extends AbstractDocumentEdit {
	/**
	 * Holds the full message list from before and after, so undo restores the list itself, not
	 * single edits.
	 */
	Document document;
	int idx;
	int messageIndex;
	int currentMessageBefore;
	int currentMessageAfter;
	List<Message> messagesBefore;
	List<Message> messages;
	boolean inited;

	public SetMessagesEdit(Document document, List<Message> messages) {
		super();
		this.document = document;
		this.messages = messages;
		setName("Replace Messages");
	}

	/**
	 * The earlier state is taken on first execute, not in the constructor, so it reflects the
	 * document when the edit is actually run.
	 */
	private void init() {
		messagesBefore = new ArrayList<Message>(document.getMessages());
		currentMessageBefore = document.getCurrentMessageIndex();
		messageIndex = document.getCurrentMessageIndex();
		// If the current index would fall past the new list, the first message becomes current
		// instead.
		if (messageIndex >= messages.size()) {
			messageIndex = 0;
		}
		currentMessageAfter = messageIndex;
		inited = true;
	}

	@Override
	public void execute() {
		if (!inited) {
			init();
		}
		document.setMessages(messages);
		document.setCurrentMessage(currentMessageAfter);
	}

	@Override
	public void undo() {
		document.setMessages(messagesBefore);
		document.setCurrentMessage(currentMessageBefore);
	}

}
