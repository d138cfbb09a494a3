/*
 * Menu action that calls the controller's toggleShowSegmentName. It locks just the structure frame
 * during the toggle, and it is enabled from construction.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowSegmentNameAction extends AbstractAction {

	public ToggleShowSegmentNameAction() {
		
		super("Segment Type");
	}

	public void actionPerformed(ActionEvent e) {
		
		// Locking before invokeLater and unlocking in the task's finally block keeps the frame
		// locked for exactly the length of the deferred toggle, exceptions included.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowSegmentName();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
