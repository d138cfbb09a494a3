/*
 * Action with a refresh icon that locks the frame's controller on a click, then runs the
 * controller's refresh in a later event-dispatch turn and unlocks.
 */
package com.eldera.sevenedit.view.frames.messages.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.messages.MessagesFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction {

	MessagesFrame frame;
	
	public RefreshAction(MessagesFrame frame) {
		this.frame = frame;
		
		this.putValue(Action.NAME, "Refresh");
		this.putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REFRESH));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.getController().lock();
		
		// The lock is taken before queuing, so it covers the wait as well as the refresh; finally
		// unlocks even on an exception.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.getController().refresh();
				} finally {
					frame.getController().unlock();
				}
			}
		});
	}

}
