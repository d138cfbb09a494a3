/*
 * Menu action that calls the controller's toggleShowMessageName. It locks just the structure frame
 * during the toggle and is enabled when created.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ToggleShowMessageNameAction extends AbstractAction {

	public ToggleShowMessageNameAction() {
		
		super("Message Type");
	}

	public void actionPerformed(ActionEvent e) {
		
		// The frame lock covers the deferred toggle, and the finally block releases it whether or
		// not the toggle completes normally.
		Application.getInstance().getView().getStructureFrame().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().toggleShowMessageName();
				} finally {
					Application.getInstance().getView().getStructureFrame().setLocked(false);
				}
			}
		});
	}
}
