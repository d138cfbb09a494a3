/*
 * Defines the Remove Message(s) action, created disabled and without an accelerator. It locks the
 * controller and then runs removeMessages later on the Swing event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveMessagesAction extends AbstractAction {

	public RemoveMessagesAction() {
		putValue(NAME, "Remove Message(s)...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/delete_small.gif"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The finally block releases the lock whether removeMessages completes or throws.
				try {
					Application.getInstance().getController().removeMessages();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
