/*
 * Status bar label that shows whether the active document uses batch segments, and opens the batch
 * properties editor on a double left click. It watches the application model for switches of the
 * active document and moves its document subscription from the old document to the new one. On a
 * settings event from a subscribed document it recomputes its text and tooltip from whichever
 * document the model reports as active.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;
import com.jidesoft.status.LabelStatusBarItem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

public class JBatchLabel extends LabelStatusBarItem {	
	IApplication application;
	ThisObserver observer = new ThisObserver();
	
	
	public JBatchLabel(IApplication application) {
		super();
		this.application = application;	
		application.getModel().addObserver(observer);
		addMouseListener(new EditFramingOnDoubleClick());
		// Sets the initial text from the document that is active at construction time.
		refresh();
	}	
	
	
	private final class EditFramingOnDoubleClick extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Single clicks and clicks with other buttons are ignored.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
				application.getController().editBatchProperties();
			}
		}
	}

	private class ThisObserver implements Observer {
		public void update(Observable observable, Object param) {
			if (observable instanceof ModelImpl) {
				ModelEvent me = (ModelEvent) param;
				// active document changed
				if (me.getId() == 4) {
					handleActiveDocumentChanged(me);
				}
			} else if (observable instanceof Document) {
				DocumentEvent event = (DocumentEvent) param;
				// document settings changed
				if (event.getId() == 20) {
					refresh();
				}
			}
		}						
		
		private void handleActiveDocumentChanged(ModelEvent me) {
			// The previous document is unsubscribed first, so its later settings events stop
			// refreshing this label; register and unregister skip a null document from either key.
			unregister((Document) me.get("old.document.model"));
			refresh();
			register((Document) me.get("document.model"));
			
		}		
		
		private void register(Document document) {
			if (document != null) {
				document.addObserver(observer);
			}
		}
	
		
		private void unregister(Document document) {
			if (document != null) {
				document.deleteObserver(observer);
			}
		}
	}

	private void refresh() {
		try {
			setText("-");
			setToolTip("Message wrapping");
			
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				return;
			}
			
			if (document.isUseBatchSegments()) {
				setText("[Batch]");
				setToolTip("Document contains file/batch segments");
			} else {
				setText("-");
				setToolTip("Document doesn't contain file/batch segments");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
