/*
 * Send action, shown with the export2.png icon. It locks the controller, then calls sendMessage
 * later on the event queue, with the unlock in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SendMessageAction extends AbstractAction {

	public SendMessageAction() {
		super();
		putValue(NAME, "Send");
		putValue(SMALL_ICON, ResourceManager.getIcon("export2.png"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The unlock runs whether sendMessage returns or throws.
				try {
					Application.getInstance().getController().sendMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
