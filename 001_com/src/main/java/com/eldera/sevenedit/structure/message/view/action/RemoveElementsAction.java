/*
 * Defines the "Clear" action, which MessageActions exposes as CLEAR_FIELD_ACTION. It locks the
 * controller, queues the frame controller's removeElements on the event dispatch thread, and
 * unlocks in a finally block.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveElementsAction extends AbstractAction {
	
	public RemoveElementsAction() {
		putValue(NAME, "Clear");
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().removeElements();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
