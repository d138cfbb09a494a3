/*
 * Menu action that shows messages through the sender controller; it is enabled from the start.
 */
package com.eldera.sevenedit.conn.sender.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ViewMessagesAction extends AbstractAction {
	Application application;
	
	public ViewMessagesAction(Application application) {
		this.application = application;
		putValue(Action.NAME, "View Messages");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Same lock pattern as sending: the application controller stays locked until the deferred
		// viewMessages call ends, and the finally block unlocks it even on an exception.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getSenderController().viewMessages();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}
}
