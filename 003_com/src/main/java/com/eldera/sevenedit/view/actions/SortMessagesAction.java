/*
 * Defines the Sort Messages action, which has no accelerator. It locks the controller, queues
 * sortMessages onto the Swing event queue, and returns at once.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SortMessagesAction extends AbstractAction {

	public SortMessagesAction() {
		putValue(NAME, "Sort Messages...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/sort_az_descending.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Unlock sits in finally so the controller is released even if sortMessages
				// throws.
				try {
					Application.getInstance().getController().sortMessages();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
