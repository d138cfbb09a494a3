/*
 * Swing action that shows the messages the receiver has accepted. It locks through the main
 * controller, not the receiver model, before deferring viewMessages to the event dispatch thread.
 */
package com.eldera.sevenedit.conn.receiver.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * View messages accepted by receiver
 * 
 *
 */
public class ViewMessagesAction extends AbstractAction {

	Application application;
	
	public ViewMessagesAction(Application application) {
		super();
		this.application = application;
		putValue(AbstractAction.NAME,"View Messages");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/view.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// Locking happens before invokeLater, so the controls are already locked while the
		// deferred call waits in the queue.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getReceiverController().viewMessages();
				} finally {
					// The unlock is in finally so an exception in viewMessages still releases the
					// controller lock.
					application.getController().unlock();
				}
			}
		});
	}

}
