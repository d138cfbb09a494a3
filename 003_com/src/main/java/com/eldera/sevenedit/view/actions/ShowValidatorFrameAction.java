/*
 * Defines the Validator action, which shares its icon with Validate and calls showValidator on the
 * controller directly, without locking or deferring.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowValidatorFrameAction extends AbstractAction {

	public ShowValidatorFrameAction() {
		putValue(NAME, "Validator");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_check_red.gif"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showValidator();
	}

}
