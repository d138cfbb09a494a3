/*
 * Action that locks the controller, then on a later event-dispatch pass runs the message search
 * and unlocks in a finally block. It starts disabled until other code enables it.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class FindMessageAction extends AbstractAction {

	public FindMessageAction() {
		putValue(NAME, "Find Message");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {

		Application.getInstance().getController().lock();

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				try {
					Application.getInstance().getController().findMessage();

				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
