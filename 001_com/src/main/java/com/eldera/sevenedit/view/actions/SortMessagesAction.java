/*
 * Action that sorts messages. It locks the controller, calls sortMessages later on the Swing event
 * queue, and unlocks in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SortMessagesAction extends AbstractAction {

	public SortMessagesAction() {
		super();		
		putValue(NAME, "Sort Messages...");
		putValue(SMALL_ICON, ResourceManager.getIcon("sort_az_descending.png"));
	}	
	
	public void actionPerformed(ActionEvent actionEvent) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block keeps the controller from staying locked if sortMessages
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
