/*
 * Action labelled Validator whose trigger calls the controller's showValidator. It uses the same
 * document-check icon as the validate action.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowValidatorFrameAction extends AbstractAction {
	public ShowValidatorFrameAction() {
		putValue(Action.NAME, "Validator");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_CHECK));			
	}

	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().showValidator();
	}
}
