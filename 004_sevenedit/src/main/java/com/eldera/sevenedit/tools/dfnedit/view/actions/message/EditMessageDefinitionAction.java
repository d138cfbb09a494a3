/*
 * Swing action labelled "Properties..." for editing a message definition; it starts disabled and
 * forwards each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditMessageDefinitionAction  extends AbstractAction
{
	public EditMessageDefinitionAction()
	{
		putValue(Action.NAME, "Properties...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		// Starts disabled, so bound components stay greyed out until other code calls
		// setEnabled(true).
		setEnabled(false);
	}
	
	/**
	 * The event is ignored; the controller carries out the edit.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().editMessageDefinition();
	}
}
