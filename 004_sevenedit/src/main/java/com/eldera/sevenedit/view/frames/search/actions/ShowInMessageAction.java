/*
 * Action labelled "Messages" that calls the controller's showInMessages on a later Swing event
 * turn, holding the controller lock from the click until that call ends.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInMessageAction extends AbstractAction {

	public ShowInMessageAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Messages");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.WINDOW_MESSAGE));

	}

	SearchFrame frame;

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is taken before queuing, and the finally block unlocks even if showInMessages
		// throws, so each lock is paired with one unlock.
		frame.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try
				{
					frame.getController().showInMessages();					
				} finally {
					frame.getController().unlock();
				}
			}
		});

	}

}
