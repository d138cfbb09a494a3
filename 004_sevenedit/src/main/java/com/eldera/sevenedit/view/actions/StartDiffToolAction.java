/*
 * Diff Tool action that locks the view itself, rather than the controller, while the diff tool is
 * shown. It starts disabled.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class StartDiffToolAction extends AbstractAction {
	public StartDiffToolAction() {
		putValue(Action.NAME, "Diff Tool");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.DIFF_TOOL));
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The view is locked right away, and the diff tool opens on a later event-queue turn.
		App.getInstance().getView().setLocked(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().showDiffTool();
				} finally {
					App.getInstance().getView().setLocked(false);
				}
			}
		});

	}
}
