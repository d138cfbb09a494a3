/*
 * Swing action for a "Duplicate..." command on message definitions, using the copy icon; it starts
 * disabled and passes each trigger to the controller reached through the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateMessageDefinitionAction extends AbstractAction {

	public DuplicateMessageDefinitionAction()
	{
		putValue(Action.NAME, "Duplicate...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		// Bound buttons and menu items remain disabled until other code enables this action.
		setEnabled(false);
	}
	
	/**
	 * Ignores the event; the controller performs the duplication of a message definition.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().duplicateMessageDefinition();
	}
}
