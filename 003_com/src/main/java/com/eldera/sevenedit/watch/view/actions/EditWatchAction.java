/*
 * Swing action labelled "Edit Watch" that hands watch editing to the watch controller on a later
 * pass of the event queue.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.IApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditWatchAction extends AbstractAction {
	IApplication application;

	public EditWatchAction(IApplication application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Edit Watch");
	}

	public void actionPerformed(ActionEvent ae) {
		// The lock is taken now and released in finally, whether editWatch returns or throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getWatchController().editWatch();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}
}
