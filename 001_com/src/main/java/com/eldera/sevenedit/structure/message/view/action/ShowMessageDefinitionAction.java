/*
 * Menu action that asks the message structure frame controller to show the message definition. It
 * starts disabled and does nothing until something calls setEnabled(true).
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowMessageDefinitionAction extends AbstractAction {

	public ShowMessageDefinitionAction() {
		
		super();
		putValue(NAME, "Show Definition");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// The lock taken here is released only inside the queued task's finally block, so a
		// failing showMessageDefinition still unlocks the controller.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showMessageDefinition();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
