/*
 * Shows the active document's caret position as one-based "line:column" text in a status bar item.
 * It listens on the view for "activeDocument" changes, moves its single caret listener from the
 * old document's editor to the new one, and refreshes. After that, every caret move in that editor
 * calls refresh again. Refresh always starts from "0:0", so that text stays whenever there is no
 * document, a negative position or an error.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.view.View;
import com.eldera.sevenedit.view.document.Document;
import com.eldera.sevenedit.view.document.editor.MessageEditor;
import com.jidesoft.status.LabelStatusBarItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CaretLocationLabel extends LabelStatusBarItem {
	
	View view;	
	/**
	 * One shared instance, so removeCaretListener gets the very object that addCaretListener was
	 * given.
	 */
	ThisCaretListener caretListener = new ThisCaretListener();
	ActiveDocumentChangeListener activeDocumentChangeListener = new ActiveDocumentChangeListener();
	
	public CaretLocationLabel(View view) {
		super();
		this.view = view;
		setToolTip("Caret position (line/column)");
		refresh();

		view.addPropertyChangeListener(activeDocumentChangeListener);
	}
	
	class ActiveDocumentChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("activeDocument")) {
				handleActiveDocumentChanged((Document) event.getOldValue(),(Document) event.getNewValue());
			}
		}
	}
	
	/**
	 * The old editor is detached before the new one is attached, so at most one editor drives this
	 * label at a time.
	 */
	private void handleActiveDocumentChanged(Document oldDocument, Document newDocument) {
		unregister(oldDocument);
		refresh();
		register(newDocument);
	}
	
	private void register(Document document) {
		if (document != null) {
			document.getEditor().addCaretListener(caretListener);
		}
	}

	private void unregister(Document document) {
		if (document != null) {
			document.getEditor().removeCaretListener(caretListener);
		}
	}
	
	private void refresh() {
		try {
			reset();
			Document document = view.getActiveDocument();
			if (document == null) return;
			MessageEditor editor = document.getEditor();
			int line = editor.getCaretLine();
			int ch = editor.getCaretColumn();
			if (line < 0 || ch < 0) return;
			setText((line+1) + ":" + (ch+1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void reset() {
		setText("0:0");
	}
	
	private class ThisCaretListener implements CaretListener {
		@Override
		public void caretUpdate(CaretEvent e) {
			refresh();
		}
	}

}
