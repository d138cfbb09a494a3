/*
 * Swing action labelled "Undo" that calls the document's undo on each activation; it starts
 * disabled, so other code must enable it.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class UndoAction extends AbstractAction {
	Document doc;
	
	public UndoAction(Document doc) {
		this.doc = doc;
		putValue(Action.NAME, "Undo");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		doc.undo();
	}

}
