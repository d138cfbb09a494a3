/*
 * Action that opens the diff tool. Unlike the other locked actions here, it locks the view with
 * setLocked rather than the controller, then calls showDiffTool later on the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class StartDiffToolAction extends AbstractAction {

	public StartDiffToolAction() {
		super();
		putValue(NAME, "Diff Tool");
		putValue(SMALL_ICON, ResourceManager.getIcon("diff_tool.png"));
		// Starts disabled until enabled from outside.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getView().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The view is unlocked in finally, so an exception from showDiffTool cannot leave
				// it locked.
				try {
					Application.getInstance().getController().showDiffTool();
				} finally {				
					Application.getInstance().getView().setLocked(false);
				}
			}
		});
	}
}
