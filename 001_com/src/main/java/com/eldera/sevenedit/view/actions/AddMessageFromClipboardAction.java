/*
 * Backs "Add Message from Clipboard": the click locks the controller, and a task queued with
 * invokeLater calls pasteMessageFromClipboard and then unlocks in a finally block, even if pasting
 * throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddMessageFromClipboardAction extends AbstractAction{
	public AddMessageFromClipboardAction(){
		putValue(Action.NAME, "Add Message from Clipboard");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("message_add.gif"));
		// Stays disabled until ActionManager.refresh() enables ADD_MESSAGE_FROM_CLIPBOARD, under
		// the same conditions as ADD_MESSAGE.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).pasteMessageFromClipboard();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
		
	}

}
