/*
 * Shows the active document's message position as "current/total", for example "3/10" when message
 * index 2 of 10 is current. On each "activeDocument" change from the view, it moves its document
 * listener from the old document to the new one and refreshes. After that, selecting, adding or
 * removing messages in that document refreshes it again. "-/-" is shown when there is no active
 * document or reading fails.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.DocumentEvent;
import com.eldera.sevenedit.view.document.DocumentListener;
import com.jidesoft.status.LabelStatusBarItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MessageNumberLabel extends LabelStatusBarItem {

	View view;
	ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();

	public MessageNumberLabel(View application) {
		this.view = application;
		application.addPropertyChangeListener(activeDocumentChangeListener);
		refresh();
	}

	/**
	 * Although this is declared after the constructor, its initializer runs before the constructor
	 * body, so the listener exists before any registration.
	 */
	DocumentListenerImpl documentListener = new DocumentListenerImpl();

	class DocumentListenerImpl implements DocumentListener {
		@Override
		public void onEvent(DocumentEvent event) {
			try {
				// Document events with any other id leave the label as it is.
				if (event.getId() == "MESSAGE_SELECTED" || event.getId() == "MESSAGES_ADDED" || event.getId() == "MESSAGES_REMOVED") {
					refresh();
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ActiveDocumentChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("activeDocument")) {
				handleActiveDocumentChanged((Document) event.getOldValue(),(Document) event.getNewValue());
			}
		}
	}

	private void handleActiveDocumentChanged(Document oldDocument, Document newDocument) {
		unregister(oldDocument);
		refresh();
		register(newDocument);
	}

	private void register(Document document) {
		if (document != null) {
			document.addListener(documentListener);
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.removeListener(documentListener);
		}
	}

	private void refresh() {
		try {
			setText("-/-");
			setToolTip("Current Message / Total Messages");
			Document document = view.getActiveDocument();
			if (document == null) return;
			// The zero-based index is shifted by one, while the count is shown as is: index 0 of 5
			// gives "1/5".
			setText((document.getCurrentMessageIndex()+1) + "/" + document.getMessagesCount());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
