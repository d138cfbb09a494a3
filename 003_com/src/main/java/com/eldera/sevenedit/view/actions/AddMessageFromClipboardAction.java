/*
 * Defines the "Add Message from Clipboard" action, which starts disabled and reuses the Add
 * Message icon. A click locks the controller immediately and queues pasteMessageFromClipboard with
 * invokeLater. The finally block unlocks even when pasting throws, so a failed paste cannot leave
 * the controller locked.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddMessageFromClipboardAction extends AbstractAction {
	public AddMessageFromClipboardAction() {
		putValue(AbstractAction.NAME, "Add Message from Clipboard");
		putValue(AbstractAction.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/message_add.gif"));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().pasteMessageFromClipboard();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
