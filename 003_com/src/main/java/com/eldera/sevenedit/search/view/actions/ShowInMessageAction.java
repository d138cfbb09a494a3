/*
 * Action labelled "Structure" that asks the search controller to show the current result in the
 * message view. The controller is locked while that work waits and runs.
 */
package com.eldera.sevenedit.search.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ShowInMessageAction extends AbstractAction {

	public ShowInMessageAction() {
		putValue(Action.NAME, "Structure");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is taken at once, and the work runs on a later pass of the event dispatch
		// thread. The finally block unlocks even if showInMessage throws, and unlocking outside
		// run would release the lock before the work happens.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Application.getInstance().getController().getSearchController().showInMessage();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
