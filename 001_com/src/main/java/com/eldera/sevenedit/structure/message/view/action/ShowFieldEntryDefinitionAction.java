/*
 * Menu action that asks the message structure frame controller to show the field record
 * definition. It starts disabled and stays disabled until something calls setEnabled(true).
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowFieldEntryDefinitionAction extends AbstractAction {

	public ShowFieldEntryDefinitionAction() {
		
		super();
		putValue(NAME, "Show Field Record Definition");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// The application controller stays locked until the queued task has run. The finally block
		// releases the lock even if showFieldEntryDefinition throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showFieldEntryDefinition();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
