/*
 * Action that steps to the previous message, shown with a left-arrow icon. It locks the
 * controller, runs previousMessage later on the Swing event queue, and unlocks in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class PreviousMessageAction extends AbstractAction {

	public PreviousMessageAction() {
		super();
		putValue(NAME, "Previous Message");
		putValue(SMALL_ICON, ResourceManager.getIcon("navigate_left.png"));
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		// The lock is taken before the task is queued, so it already covers the gap before
		// previousMessage runs.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				try {
					Application.getInstance().getController().previousMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
