/*
 * Action bound to F2 that calls the document controller's editValue; refresh enables it only when
 * the caret is on an MField and the edition is not VIEWER.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class EditValueAction extends AbstractAction {

	Document view;
	
	public EditValueAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Edit Value...");
		// Not disabled here, so it is enabled until the first refresh.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().editValue();
	}


}
