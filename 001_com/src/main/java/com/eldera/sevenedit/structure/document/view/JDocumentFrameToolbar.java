/*
 * Builds a fixed, non-floating toolbar with add and remove message buttons. Both actions come from
 * the application's shared document-frame action set.
 */
package com.eldera.sevenedit.structure.document.view;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.structure.document.view.actions.DocumentActions;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class JDocumentFrameToolbar extends JToolBar {

	Application application;
	
	public JDocumentFrameToolbar(Application application) {
		this.application = application;
		setFloatable(false);
		addAction(getActionManager().getAddMessageAction(), "Add Message");
		addAction(getActionManager().getRemoveMessagesAction(), "Remove Message");
	}
	
	private void addAction(Action action, String tooltip) {
		// JToolBar.add creates a button bound to the action, so its enabled state follows the
		// action.
		JButton button = add(action);
		// Keeps clicks on the button from taking keyboard focus away from the table.
		button.setFocusable(false);
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(1, 1, 1, 1));
	}
	
	private DocumentActions getActionManager() {
		return application.getActions().getDocumentFrameActions();
	}
}
