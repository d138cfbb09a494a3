/*
 * Defines the "Remove Element" action for field arrays. A click takes the controller lock and
 * queues removeFieldArrayElement on the frame controller. The finally block releases the lock even
 * if that call throws.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveFieldArrayElementAction extends AbstractAction {
	
	public RemoveFieldArrayElementAction() {
		putValue(NAME, "Remove Element");
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().removeFieldArrayElement();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
