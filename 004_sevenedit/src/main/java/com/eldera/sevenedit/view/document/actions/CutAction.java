/*
 * Cut action bound to Ctrl+X that forwards to the document controller's cut; DocumentActionManager
 * enables it only for a non-empty selection when the active edition is not VIEWER.
 */
package com.eldera.sevenedit.view.document.actions;

import com.eldera.sevenedit.view.document.Document;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class CutAction extends AbstractAction {

	Document view;
	
	public CutAction(Document view) {
		this.view = view;
		putValue(Action.NAME, "Cut");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		view.getController().cut();
	}


}
