/*
 * Menu action that calls the controller's toggleShowEmptyElements. Unlike the definition actions,
 * it locks only the structure frame rather than the application controller, and it starts enabled.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowEmptyElementsAction extends AbstractAction {

	public ToggleShowEmptyElementsAction() {
		
		super("Empty Elements");
	}

	public void actionPerformed(ActionEvent e) {
		
		// The structure frame stays locked until the queued toggle has run. The finally block
		// unlocks it even if the toggle throws.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowEmptyElements();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
