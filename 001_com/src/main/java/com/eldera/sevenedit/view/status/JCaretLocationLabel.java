/*
 * Shows the caret position of the active document's data editor as a one-based line:column text in
 * a status bar item. It observes the application model for active-document changes. On each change
 * it moves one shared caret listener from the old document's editor to the new one. It recomputes
 * the text on each such change and on each caret move.
 */
package com.eldera.sevenedit.view.status;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.dataeditor.view.JDataEditor;
import com.eldera.sevenedit.model.ModelEvent;
import com.eldera.sevenedit.model.ModelImpl;
import com.eldera.sevenedit.model.document.Document;
import com.jidesoft.status.LabelStatusBarItem;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class JCaretLocationLabel extends LabelStatusBarItem implements Observer {

	Application application;
	
	/**
	 * One instance is used throughout, so removeCaretListener on the old editor finds the same
	 * object that addCaretListener attached.
	 */
	ThisCaretListener caretListener = new ThisCaretListener();
	
	public JCaretLocationLabel(Application application){
		this.application = application;
		application.getModel().addObserver(this);
		setToolTip("Caret position (line/column)");
		refresh();
	}
	
	
	public void update(Observable o, Object arg) {
		if(o instanceof ModelImpl){
			ModelEvent event = (ModelEvent) arg;
			// 4: active document changed
			if(event.getId() == 4){
				handleActiveDocumentChanged(event);
			}
		}
	}
	
	
	/**
	 * Detaches from the old editor before attaching to the new one, so caret moves in a document
	 * that is no longer active stop updating the label.
	 */
	private void handleActiveDocumentChanged(ModelEvent event){
		unregister((Document) event.get("old.document.model"));
		refresh();
		register((Document) event.get("document.model"));
	}
	
	
	private void register(Document document){
		if(document != null){
			JDataEditor editor = application.getView().getDocumentTabPane().getDataEditorForDocument(document);
			if(editor != null){ editor.addCaretListener(caretListener); }
		}
	}
	
	
	private void unregister(Document document){
		if(document != null){
			JDataEditor editor = application.getView().getDocumentTabPane().getDataEditorForDocument(document);
			if(editor != null){ editor.removeCaretListener(caretListener); }
		}
	}
	
	
	private void refresh(){
		try {
			// Resetting first means every early return below leaves "0:0" showing.
			reset();
			Document document = application.getModel().getActiveDocument();
			if(document == null){ return; }
			JDataEditor editor = application.getView().getDocumentTabPane().getDataEditorForDocument(document);
			if(editor == null){ return; }
			int line = editor.getCaretLine();
			int ch = editor.getCaretColumn();
			if(line < 0 || ch < 0){ return; }
			setText(""+(line+1)+":"+(ch+1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void reset(){
		setText("0:0");
	}
	
	
	private class ThisCaretListener implements CaretListener{

		public void caretUpdate(CaretEvent e) {
			refresh();
		}
		
	}
	
}
