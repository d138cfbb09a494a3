/*
 * Swing action for an "Add..." command on message definitions, shown with the add icon; it starts
 * disabled and forwards each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddMessageDefinitionAction extends AbstractAction
{
	public AddMessageDefinitionAction()
	{
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		// Bound Swing components stay greyed out until other code calls setEnabled(true).
		setEnabled(false);
	}

	/**
	 * The event is not used; the controller is fetched and asked to add a message definition.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().addMessageDefinition();
	}
}
