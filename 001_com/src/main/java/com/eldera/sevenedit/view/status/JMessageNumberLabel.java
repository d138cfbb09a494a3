/*
 * Shows the active document's current message number and message count as one-based
 * "current/total" text in a status bar item. A single inner observer listens both to the
 * application model and to the active document. On an active-document change it moves from the old
 * document to the new one. Message events from the document trigger a refresh, and the source type
 * of each notification tells the two apart.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.eldera.sevenedit.model.document.Message;
import com.jidesoft.status.LabelStatusBarItem;

import java.util.Observable;
import java.util.Observer;

public class JMessageNumberLabel extends LabelStatusBarItem{

	Application application;
	
	/**
	 * The same instance is added to the model and to documents, so deleteObserver on the old
	 * document removes exactly what was added.
	 */
	ThisObserver observer = new ThisObserver();
	
	public JMessageNumberLabel(Application application) {
		this.application = application;
		application.getModel().addObserver(observer);
		refresh();
	}

	
	private class ThisObserver implements Observer{

		public void update(Observable o, Object arg) {
			if(o instanceof ModelImpl){
				ModelEvent event = (ModelEvent) arg;
				// 4: active document changed
				if(event.getId() == 4){
					handleActiveDocumentChanged(event);
				}
			} else if(o instanceof Document){
				DocumentEvent event = (DocumentEvent) arg;
				// document events that may change the current message or the message count
				if(event.getId() == 15 ||
						event.getId() == 18 ||
						event.getId() == 17 ||
						event.getId() == 19){
					refresh();
				}
			}
		}
		
		private void handleActiveDocumentChanged(ModelEvent event){
			unregister((Document) event.get("old.document.model"));
			refresh();
			register((Document) event.get("document.model"));
		}
		
		private void register(Document document){
			if(document != null){
				document.addObserver(JMessageNumberLabel.this.observer);
			}
		}
		
		private void unregister(Document document){
			if(document != null){
				document.deleteObserver(JMessageNumberLabel.this.observer);
			}
		}
		
	}
	
	
	private void refresh(){
		try{
			// Set before the lookup, so with no active document, or on any exception below, the
			// label stays at "-/-".
			setText("-/-");
			setToolTip("Current Message / Total Messages");
			Document document = application.getModel().getActiveDocument();
			if(document == null){ return; }
			Message message = document.getCurrentMessage();
			// The index is zero-based: index 2 of 7 messages shows "3/7".
			setText(""+(document.getMessageIndex(message)+1)+"/"+document.getMessagesCount());
		} catch (Exception e){ e.printStackTrace(); }
	}
}
