/*
 * Starts disabled. A click locks the controller and extractMessages runs on a later event-thread
 * turn. The finally block unlocks, so an exception there does not leave the controller locked.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExtractMessagesAction extends AbstractAction{
	public ExtractMessagesAction() {
		putValue(NAME, "Extract Message(s)...");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().extractMessages();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}


}
