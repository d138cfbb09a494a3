/*
 * Menu action that asks the message structure frame controller to show the segment definition. It
 * starts disabled until something calls setEnabled(true).
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowSegmentDefinitionAction extends AbstractAction {

	public ShowSegmentDefinitionAction() {
		
		super();
		putValue(NAME, "Show Segment Definition");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// The controller is locked for the whole deferred showSegmentDefinition call, and the
		// finally block unlocks it whether or not that call throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showSegmentDefinition();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
