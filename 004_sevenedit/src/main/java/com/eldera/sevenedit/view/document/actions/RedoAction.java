/*
 * Swing action labelled "Redo" that calls the document's redo on each activation; it starts
 * disabled, so other code must enable it.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RedoAction extends AbstractAction {
	Document doc;
	
	public RedoAction(Document doc) {
		this.doc = doc;
		putValue(Action.NAME, "Redo");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		doc.redo();
	}

}
