/*
 * Swing action labelled "Properties..." with the edit icon, for editing a field definition; it
 * starts disabled and passes each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldDefinitionAction  extends AbstractAction
{
	public EditFieldDefinitionAction()
	{
		putValue(Action.NAME, "Properties...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		// Starts disabled, so bound buttons and menu items are greyed out until it is enabled
		// elsewhere.
		setEnabled(false);
	}
	
	/**
	 * Event details are ignored; the controller carries out the edit.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().editFieldDefinition();
	}
}
