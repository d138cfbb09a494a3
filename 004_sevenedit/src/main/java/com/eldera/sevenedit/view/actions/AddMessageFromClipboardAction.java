/*
 * Adds a message from the clipboard through the controller's pasteMessageFromClipboard. Actions
 * enables it under the same rule as Add Message: an active document and a non-viewer edition.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddMessageFromClipboardAction extends AbstractAction{

	
	public AddMessageFromClipboardAction(){
		putValue(NAME, "Add Message from Clipboard");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.MESSAGE_ADD));
		
		setEnabled(false);
	}
	
	/**
	 * Same lock-then-invokeLater pattern; unlock in finally runs even when the paste fails.
	 */
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().pasteMessageFromClipboard();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
	}
	
}
