/*
 * Swing action labelled "Export", with an icon loaded from a classpath resource, that runs the
 * watch controller's export on a later pass of the event queue.
 */
package com.eldera.sevenedit.watch.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportAction extends AbstractAction {

	IApplication application;

	public ExportAction(IApplication application) {
		super();
		this.application = application;
		putValue(Action.NAME, "Export");
		putValue(Action.SMALL_ICON, ResourceManager
				.getImageIcon("/com/eldera/sevenedit/resources/document_out.png"));
	}

	public void actionPerformed(ActionEvent ae) {
		// The controller lock is taken before queueing and released in the finally block, so it is
		// released even when export throws.
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					application.getController().getWatchController().export();
				} finally {
					application.getController().unlock();
				}
			}
		});
	}
}
