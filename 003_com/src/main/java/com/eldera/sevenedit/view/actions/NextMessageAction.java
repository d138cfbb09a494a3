/*
 * Defines the "Next Message" navigation action, which is enabled from the start. A click locks the
 * controller immediately and queues nextMessage with invokeLater. The finally block unlocks even
 * when the move throws, so each lock is matched by one unlock.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NextMessageAction extends AbstractAction {

	public NextMessageAction() {
		putValue(AbstractAction.NAME, "Next Message");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/navigate_right.png"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().nextMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
