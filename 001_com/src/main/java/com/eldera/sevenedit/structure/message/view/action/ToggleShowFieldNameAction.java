/*
 * Menu action that calls the controller's toggleShowFieldName. It locks only the structure frame,
 * not the application controller, and is enabled from construction.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowFieldNameAction extends AbstractAction {

	public ToggleShowFieldNameAction() {
		
		super("Field Types");
	}

	public void actionPerformed(ActionEvent e) {
		
		// The frame is locked before the toggle is queued and unlocked in its finally block, so an
		// exception cannot leave the frame locked.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowFieldName();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
