/*
 * Find Next action bound to plain F3 (no modifier), starting disabled, that runs the quick-find
 * controller's findNext in a queued event-dispatch task.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindNextAction extends AbstractAction {

	public FindNextAction() {
		putValue(AbstractAction.NAME, "Find Next");
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// No controller lock is taken here, so repeated F3 presses each queue their own search.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getController().getQuickFindController().findNext();				
			}
		});
	}

}
