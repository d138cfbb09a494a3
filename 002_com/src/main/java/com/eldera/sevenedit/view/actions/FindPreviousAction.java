/*
 * Runs the quick-find controller's findPrevious() from a Swing action bound to Shift+F3, built the
 * same way as FindNextAction.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FindPreviousAction extends AbstractAction {

	public FindPreviousAction() {
		this.putValue(AbstractAction.NAME, "Find Previous");
		// SHIFT_MASK makes Shift+F3 the backward counterpart of Find Next's plain F3.
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK));
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// invokeLater defers the backward search so it runs on the event dispatch thread after the
		// triggering event completes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Application.getInstance().
					getController().getQuickFindController().findPrevious();
			}
		});
	}
	
}
