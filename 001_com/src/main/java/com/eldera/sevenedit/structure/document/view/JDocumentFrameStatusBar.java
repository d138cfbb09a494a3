/*
 * Shows a status bar label with the message count of the application's active document. One inner
 * observer watches the application model. When the active document changes, the observer moves
 * itself from the old document to the new one. Document events with ids 17, 18 and 19 trigger a
 * refresh, which reads the count from whichever document is active at that moment. Exceptions in
 * either path are printed and swallowed, so the label keeps its previous text.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.DocumentEvent;

import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class JDocumentFrameStatusBar extends JPanel {

	Application application;
	/**
	 * One shared instance, so unregister removes exactly the observer that register added.
	 */
	ModelObserver observer = new ModelObserver();
	JLabel label;
	
	public JDocumentFrameStatusBar(Application application) {
		this.application = application;
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(Box.createHorizontalStrut(3));
		add(getLabel());
		// Document-level observers are attached only from the active-document event handler below.
		application.getModel().addObserver(observer);
		// Sets the initial text before any event arrives.
		refresh();
	}
	
	public JLabel getLabel() {
		if (label == null) {
			label = new JLabel();
			label.setToolTipText("Total number of messages in the document");
		}
		return label;
	}
	
	private class ModelObserver implements Observer {
		@Override
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof ModelImpl) {
					ModelEvent event = (ModelEvent) arg;
					// Active document changed: move the observer to the new document
					if (event.getId() == 4) {
						unregister((Document) event.get("old.document.model"));
						register((Document) event.get("document.model"));
						refresh();
					}
				} else if (o instanceof Document) {
					DocumentEvent event = (DocumentEvent) arg;
					if (event.getId() == 18) {
						refresh();
					} else if (event.getId() == 17) {
						refresh();
					} else if (event.getId() == 19) {
						refresh();
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts null, since the previous or next active document may be absent.
	 */
	private void register(Document document) {
		if (document != null) {
			document.addObserver(observer);
			document.getDocumentStructureModel().addObserver(observer);
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.deleteObserver(observer);
			document.getDocumentStructureModel().deleteObserver(observer);
		}
	}

	public void refresh() {
		try {
			Document document = application.getModel().getActiveDocument();
			if (document == null) {
				getLabel().setText("Messages: 0");
				return;
			}
			getLabel().setText("Messages: " + document.getMessagesCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
