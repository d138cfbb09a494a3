/*
 * Swing action that opens the field definitions window: its label and icon are set once, and each
 * trigger passes the request to the controller held by the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldDefinitionsFrameAction  extends AbstractAction
{
	/**
	 * No setEnabled call here, so the action stays enabled, as AbstractAction is by default.
	 */
	public ShowFieldDefinitionsFrameAction()
	{
		putValue(Action.NAME, "Field Definitions");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WINDOW_FIELD));
	}

	/**
	 * The event is ignored; any button or menu item bound to this action leads to the same
	 * controller call.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().showFieldDefinitionsFrame();
	}
}
