/*
 * Defines the "Clipboard" copy action, which starts disabled and reaches the controller through
 * App.getInstance(). A click locks the controller, then queues copyCurrentMessageContent with
 * invokeLater. The finally block unlocks even if the copy throws, so the controller is never left
 * locked.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CopyMessageToClipboardAction extends AbstractAction {
	public CopyMessageToClipboardAction() {
		putValue(AbstractAction.NAME, "Clipboard");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().copyCurrentMessageContent();
				} finally {
					App.getInstance().getController().unlock();
				}
			}
		});
	}
}
