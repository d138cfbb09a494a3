/*
 * Defines the Structure action, which calls showStructureFrame on the controller straight from the
 * handler, with no lock and no deferral to the event queue.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowStructureFrameAction extends AbstractAction {

	public ShowStructureFrameAction() {
		putValue(NAME, "Structure");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showStructureFrame();
	}

}
