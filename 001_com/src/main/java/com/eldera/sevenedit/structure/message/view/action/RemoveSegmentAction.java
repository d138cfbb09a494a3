/*
 * Defines the segment "Remove" action with the segment_delete.gif icon. It calls the same
 * removeElements method as the Clear action, so it differs only in label, icon and the enabling
 * rules in MessageActions. The lock is held until the queued call finishes.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RemoveSegmentAction extends AbstractAction {
	
	public RemoveSegmentAction() {
		putValue(NAME, "Remove");
		putValue(SMALL_ICON, ResourceManager.getIcon("segment_delete.gif"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().removeElements();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
