/*
 * Menu action that calls the controller's toggleShowMessageNumber. It locks only the structure
 * frame while the toggle runs, and it starts enabled.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowMessageNumberAction extends AbstractAction {

	public ToggleShowMessageNumberAction() {
		
		super("Message Number");
	}

	public void actionPerformed(ActionEvent e) {
		
		// The frame stays locked until the queued toggle ends. The finally block unlocks it even
		// when toggleShowMessageNumber throws.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowMessageNumber();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
