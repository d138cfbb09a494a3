/*
 * Find Previous action bound to Shift+F3, the counterpart of the plain F3 binding, that starts
 * disabled and queues the quick-find controller's findPrevious for a later event-dispatch turn.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindPreviousAction extends AbstractAction {

	public FindPreviousAction() {
		putValue(AbstractAction.NAME, "Find Previous");
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// No lock surrounds this call, and nothing inside the task catches an exception thrown by
		// findPrevious.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				App.getInstance().getController().getQuickFindController().findPrevious();				
			}
		});
	}

}
