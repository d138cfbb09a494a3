/*
 * Swing action labelled Add, with the add2.png icon, that has the message structure controller add
 * a segment between the application controller's lock and unlock calls.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddSegmentAction extends AbstractAction {

	public AddSegmentAction() {
		putValue(Action.NAME, "Add");
		putValue(Action.SMALL_ICON,  ResourceManager.getIcon("add2.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		// lock happens at once; addSegment is queued with invokeLater to run after the current
		// event, and finally makes sure unlock follows even on an exception.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().addSegment();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
