/*
 * Runs the quick-find controller's findNext() from a Swing action bound to F3.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindNextAction extends AbstractAction {

	public FindNextAction() {
		this.putValue(AbstractAction.NAME, "Find Next");
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		// Stays disabled until ActionManager.refresh() sees an open document and a non-empty
		// search string.
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// invokeLater defers the search so it runs on the event dispatch thread after the current
		// event finishes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Application.getInstance().
					getController().getQuickFindController().findNext();
			}
		});
	}
	
}
