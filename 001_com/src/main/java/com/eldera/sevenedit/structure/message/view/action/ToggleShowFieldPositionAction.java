/*
 * Menu action that calls the controller's toggleShowFieldPosition. It locks only the structure
 * frame while the toggle runs, and it starts enabled.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowFieldPositionAction extends AbstractAction {

	public ToggleShowFieldPositionAction() {
		
		super("Field Name");
	}

	public void actionPerformed(ActionEvent e) {
		
		// Locking precedes queuing, and the queued task's finally block undoes it even if
		// toggleShowFieldPosition throws.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowFieldPosition();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
