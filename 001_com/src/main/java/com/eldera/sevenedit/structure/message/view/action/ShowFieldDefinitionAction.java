/*
 * Defines the "Show Field Definition" action, which starts disabled. MessageActions.refresh
 * enables it only for a field with an entry and a definition in the professional edition. A click
 * locks the controller and queues showFieldDefinition.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowFieldDefinitionAction extends AbstractAction {
	
	public ShowFieldDefinitionAction() {
		putValue(NAME, "Show Field Definition");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showFieldDefinition();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
