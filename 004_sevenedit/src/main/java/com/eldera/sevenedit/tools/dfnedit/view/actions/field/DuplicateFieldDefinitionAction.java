/*
 * Swing action for a "Duplicate..." command on field definitions, shown with the copy icon; it
 * starts disabled and forwards each trigger to the controller of the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateFieldDefinitionAction extends AbstractAction {

	public DuplicateFieldDefinitionAction()
	{
		putValue(Action.NAME, "Duplicate...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		// Bound Swing components stay disabled until other code turns this action on.
		setEnabled(false);
	}
	
	/**
	 * The event is not read; duplication is left entirely to the controller call.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().duplicateFieldDefinition();
	}
}
