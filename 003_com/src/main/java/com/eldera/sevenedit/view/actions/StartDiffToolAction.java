/*
 * Defines the Diff Tool action, created disabled. Unlike the other deferred actions, it locks the
 * view rather than the controller before deferring showDiffTool to the Swing event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class StartDiffToolAction extends AbstractAction {

	public StartDiffToolAction() {
		putValue(NAME, "Diff Tool");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/diff_tool.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getView().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Application.getInstance().getController().showDiffTool();
				} finally {
					Application.getInstance().getView().setLocked(false);
				}
			}
		});
	}

}
