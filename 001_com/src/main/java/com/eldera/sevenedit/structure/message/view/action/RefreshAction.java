/*
 * Defines the "Refresh" action, with the refresh.png icon, which asks the message structure frame
 * controller to refresh. The controller lock is taken at the click; the refresh itself runs later
 * on the event dispatch thread.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RefreshAction extends AbstractAction {
	
	public RefreshAction() {
		putValue(NAME, "Refresh");
		putValue(SMALL_ICON, ResourceManager.getIcon("refresh.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().refresh();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
