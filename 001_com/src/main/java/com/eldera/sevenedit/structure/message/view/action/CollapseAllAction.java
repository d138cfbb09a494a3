/*
 * Swing action labelled Collapse All, with the collapse-all.png icon, that has the message
 * structure controller collapse everything between lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class CollapseAllAction extends AbstractAction {

	public CollapseAllAction() {
		putValue(Action.NAME, "Collapse All");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("collapse-all.png"));
	}

	public void actionPerformed(ActionEvent e) {
		// lock happens immediately. collapseAll runs later from the Swing event queue, and finally
		// makes sure unlock follows it even when collapseAll throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().collapseAll();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
