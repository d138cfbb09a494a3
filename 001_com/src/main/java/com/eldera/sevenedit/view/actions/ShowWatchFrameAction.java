/*
 * Action that shows the watch frame, calling the controller directly on the event thread with no
 * lock or deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show the watch view.
 */
public class ShowWatchFrameAction extends AbstractAction {

	/**
	 * Sets only a name and an icon and leaves the default enabled state.
	 */
	public ShowWatchFrameAction() {
		super();
		putValue(NAME, "Watch");
		putValue(SMALL_ICON, ResourceManager.getIcon("watch.png"));
	} 
	
	public void actionPerformed(ActionEvent actionEvent) {
		Application.getInstance().getController().showWatch();
	}
}
