/*
 * Defines the Previous Message action, which has no accelerator. It locks the controller, returns,
 * and later calls previousMessage on the event dispatch thread. The controller is fetched from the
 * application singleton at each step rather than held in a field.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class PreviousMessageAction extends AbstractAction {

	public PreviousMessageAction() {
		putValue(NAME, "Previous Message");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/navigate_left.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Unlock sits in finally, so a failing previousMessage does not leave the
				// controller locked.
				try {
					Application.getInstance().getController().previousMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
