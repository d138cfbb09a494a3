/*
 * Swing action labelled Add, with the add2.png icon, that has the message structure controller add
 * a field between the application controller's lock and unlock calls.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddFieldAction extends AbstractAction {

	public AddFieldAction() {
		putValue(Action.NAME, "Add");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// lock runs at once on the event thread. addField waits in invokeLater until the current
		// event is done, and the finally block still calls unlock if addField throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().addField();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
