/*
 * Swing action behind an "Add..." command for field definitions; it starts disabled and, once
 * enabled, hands each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddFieldDefinitionAction extends AbstractAction
{
	public AddFieldDefinitionAction()
	{
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		// Buttons and menu items bound to this action stay greyed out until other code calls
		// setEnabled(true).
		setEnabled(false);
	}
	
	/**
	 * Ignores the event; the controller performs the add.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().addFieldDefinition();
	}
}
