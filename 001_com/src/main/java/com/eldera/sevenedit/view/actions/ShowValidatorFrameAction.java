/*
 * Action that shows the validator frame, calling the controller directly on the event thread
 * without locking.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowValidatorFrameAction extends AbstractAction {

	public ShowValidatorFrameAction() {
		super();
		
		putValue(NAME, "Validator");
		// Icon loaded by file name through ResourceManager.
		putValue(SMALL_ICON, ResourceManager.getIcon("document_check_red.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showValidator();
	}
}
