/*
 * Menu action that calls the message structure frame controller's showSegmentEntryDefinition. It
 * is created disabled and stays disabled until something calls setEnabled(true).
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowMessageSegmentDefinitionAction extends AbstractAction {

	public ShowMessageSegmentDefinitionAction() {
		
		super();
		putValue(NAME, "Show Message->Segment Definition");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// Locking happens before the task is queued and unlocking happens in the task's finally
		// block. The controller therefore stays locked for the whole deferred call, even when it
		// throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showSegmentEntryDefinition();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
