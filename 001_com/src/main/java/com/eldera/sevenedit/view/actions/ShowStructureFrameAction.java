/*
 * Action that shows the structure frame, calling the controller directly on the event thread with
 * no lock or deferral.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to show the structure view
 */
public class ShowStructureFrameAction extends AbstractAction {

	/**
	 * Sets only a name and an icon and leaves the default enabled state.
	 */
	public ShowStructureFrameAction() {
		super();
		
		putValue(NAME, "Structure");
		putValue(SMALL_ICON, ResourceManager.getIcon("text_tree.png"));
	} 
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showStructureFrame();
	}
}
