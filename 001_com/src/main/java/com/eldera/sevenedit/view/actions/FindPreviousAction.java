/*
 * Shift+F3 counterpart of Find Next. It starts disabled, queues the quick-find controller's
 * findPrevious with invokeLater, and takes no controller lock.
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
		putValue(NAME, "Find Previous");
		// Shift separates this binding from the plain F3 of Find Next.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, KeyEvent.SHIFT_MASK));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Application.getInstance().getController().getQuickFindController().findPrevious();
			}
		});
	}

}
