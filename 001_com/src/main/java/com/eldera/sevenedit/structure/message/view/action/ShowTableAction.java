/*
 * Menu action that asks the message structure frame controller to show a table. It begins disabled
 * and needs setEnabled(true) before it can fire.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowTableAction extends AbstractAction {

	public ShowTableAction() {
		
		super();
		putValue(NAME, "Show Table");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// The lock is held from here until the queued showTable call ends. The finally block
		// releases it even on an exception.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().showTable();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
