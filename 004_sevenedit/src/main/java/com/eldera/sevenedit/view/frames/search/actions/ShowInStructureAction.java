/*
 * Action labelled "Structure" with a tree icon that runs the controller's showInStructure through
 * SwingUtilities.invokeLater, wrapped in the controller's lock and unlock.
 */
package com.eldera.sevenedit.view.frames.search.actions;

import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;
import com.eldera.sevenedit.view.frames.search.SearchFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ShowInStructureAction extends AbstractAction {
	

	public ShowInStructureAction(SearchFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Structure");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.TREE));

	}

	SearchFrame frame;

	@Override
	public void actionPerformed(ActionEvent e) {
		// keep the controller locked until the deferred call has finished
		frame.getController().lock();
		// invokeLater queues the call after events already pending, so the click handler returns
		// before showInStructure runs.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				try
				{
					frame.getController().showInStructure();					
				} finally {
					// Unlocking in finally releases the lock even when showInStructure throws.
					frame.getController().unlock();
				}
			}
		});
	}

}
