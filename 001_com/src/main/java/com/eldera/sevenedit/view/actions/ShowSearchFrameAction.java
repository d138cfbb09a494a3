/*
 * Action that shows the search frame, calling the controller directly with no lock or deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSearchFrameAction extends AbstractAction {

	public ShowSearchFrameAction() {
		super();
		
		putValue(NAME, "Search");
		// Icon loaded by file name through ResourceManager.
		putValue(SMALL_ICON, ResourceManager.getIcon("find.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showSearchFrame();
	}
}
