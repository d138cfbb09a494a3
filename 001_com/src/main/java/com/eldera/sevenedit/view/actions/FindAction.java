/*
 * Ctrl+F action that starts disabled and only moves keyboard focus to the view's quick-find
 * toolbar. It takes no controller lock and defers nothing.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class FindAction extends AbstractAction {
	public FindAction() {
		putValue(NAME, "Find...");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getView().getQuickFindToolbar().focus();
	}
}
