/*
 * Swing action that opens the message definitions window: its label and icon are fixed at
 * construction, and each trigger is passed to the controller obtained from the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowMessageDefinitionsFrameAction extends AbstractAction
{
	/**
	 * Unlike the add, edit and remove actions, this one is never disabled here, so it can be used
	 * as soon as it is created.
	 */
	public ShowMessageDefinitionsFrameAction()
	{
		putValue(Action.NAME, "Message Definitions");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.WINDOW_MESSAGE));
	}

	/**
	 * The event argument is not read; the controller is looked up again on every call.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().showMessageDefinitionsFrame();
	}
}
