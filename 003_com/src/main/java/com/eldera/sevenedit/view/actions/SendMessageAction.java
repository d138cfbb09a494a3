/*
 * Defines the Send action. It locks the controller, queues sendMessage onto the Swing event queue
 * so the handler returns first, and unlocks in a finally block once sending returns or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SendMessageAction extends AbstractAction {

	public SendMessageAction() {
		putValue(NAME, "Send");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/export2.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Application.getInstance().getController().sendMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
