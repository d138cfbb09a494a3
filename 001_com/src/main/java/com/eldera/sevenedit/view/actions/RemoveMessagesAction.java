/*
 * Action that removes messages through the controller, shown with a small delete icon. It uses the
 * lock, defer and finally-unlock sequence.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveMessagesAction extends AbstractAction {

	public RemoveMessagesAction() {
		super();
		putValue(NAME, "Remove Message(s)...");
		putValue(SMALL_ICON, ResourceManager.getIcon("delete_small.gif"));
		// Starts disabled; it stays unusable until enabled from outside.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				// The unlock in finally runs whether removeMessages returns or throws.
				try {
					Application.getInstance().getController().removeMessages();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
	
}
