/*
 * F3 action that starts disabled and runs the quick-find controller's findNext on a later
 * event-thread turn.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindNextAction extends AbstractAction{
	public FindNextAction() {
		putValue(NAME, "Find Next");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// No controller lock is taken around this deferred call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Application.getInstance().getController().getQuickFindController().findNext();
			}
		});
	}

}
