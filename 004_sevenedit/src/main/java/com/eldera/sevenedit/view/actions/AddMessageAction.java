/*
 * Add Message... action with the message-add icon. It starts disabled until Actions.refresh
 * enables it for an active document outside the viewer edition.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddMessageAction extends AbstractAction{
	public AddMessageAction(){
		putValue(NAME, "Add Message...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.MESSAGE_ADD));
		setEnabled(false);
	}
	
	/**
	 * The lock is taken on the click itself. addMessage runs on a later event-queue turn, and
	 * finally releases the lock even if it throws.
	 */
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().addMessage();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
		
	}
}
