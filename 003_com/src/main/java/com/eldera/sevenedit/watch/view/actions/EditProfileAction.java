/*
 * Swing action labelled "Edit" that hands profile editing to the watch controller on a later pass
 * of the event queue.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.IApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditProfileAction extends AbstractAction {
	IApplication application;

	public EditProfileAction(IApplication application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Edit");
	}

	public void actionPerformed(ActionEvent ae) {
		// The lock is taken now and released in finally, whether editProfile returns or throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getWatchController().editProfile();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}
}
