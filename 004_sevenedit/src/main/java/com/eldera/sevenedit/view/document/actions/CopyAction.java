/*
 * Copy action bound to Ctrl+C that forwards to the document controller's copy;
 * DocumentActionManager enables it only when the current selection is non-empty, in any edition.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class CopyAction extends AbstractAction {

	Document view;
	
	public CopyAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Copy");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().copy();
	}


}
