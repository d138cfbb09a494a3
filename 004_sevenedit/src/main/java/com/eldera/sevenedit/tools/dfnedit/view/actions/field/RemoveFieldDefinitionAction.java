/*
 * Swing action labelled "Remove" for field definitions; it starts disabled and, when triggered,
 * calls the controller's deleteFieldDefinition through the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveFieldDefinitionAction  extends AbstractAction
{
	public RemoveFieldDefinitionAction()
	{
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		// Bound buttons and menu items stay unusable until other code enables this action.
		setEnabled(false);
	}

	/**
	 * The event is ignored; the removal itself happens in the controller's delete method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().deleteFieldDefinition();
	}

}
