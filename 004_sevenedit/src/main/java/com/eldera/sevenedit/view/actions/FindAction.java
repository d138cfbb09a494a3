/*
 * Find action bound to Ctrl+F that only moves focus to the view's quick-find toolbar; it starts
 * disabled, takes no controller lock and does no deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class FindAction extends AbstractAction {

	public FindAction() {
		putValue(AbstractAction.NAME, "Find...");
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getView().getQuickFindToolbar().focus();
	}

}
