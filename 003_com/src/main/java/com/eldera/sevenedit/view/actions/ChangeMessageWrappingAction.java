/*
 * Menu action for message framing and wrapping. When fired, it locks the application controller
 * and releases that lock in a task queued for a later event-dispatch pass.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ChangeMessageWrappingAction extends AbstractAction {

	public ChangeMessageWrappingAction() {
		this.putValue(AbstractAction.NAME, "Message Framing/Wrapping...");
	}

	public void actionPerformed(ActionEvent e) {

		App.getInstance().getController().lock();

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				App.getInstance().getController().unlock();
			}

		});

	}

}
