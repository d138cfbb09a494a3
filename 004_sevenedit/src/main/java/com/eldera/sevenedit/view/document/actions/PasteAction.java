/*
 * Paste action bound to Ctrl+V that forwards to the document controller's paste; refresh enables
 * it only outside the VIEWER edition and when the system clipboard holds non-empty text.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class PasteAction extends AbstractAction {

	Document view;
	
	public PasteAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Paste");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().paste();
	}


}
