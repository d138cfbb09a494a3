/*
 * Swing action labelled "Remove" with the remove icon, for message definitions; it starts disabled
 * and hands each trigger to the controller obtained from the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveMessageDefinitionAction  extends AbstractAction
{
	public RemoveMessageDefinitionAction()
	{
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		// Bound Swing components stay greyed out until other code calls setEnabled(true).
		setEnabled(false);
	}

	/**
	 * The event is not read; the controller's removeMessageDefinition does the work.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().removeMessageDefinition();
	}

}
