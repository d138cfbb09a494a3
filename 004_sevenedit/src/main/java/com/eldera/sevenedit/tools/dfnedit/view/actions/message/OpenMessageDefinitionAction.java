/*
 * Swing action labelled "Open" for message definitions, with no icon set; it starts disabled and
 * forwards each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OpenMessageDefinitionAction extends AbstractAction
{
	public OpenMessageDefinitionAction()
	{
		putValue(Action.NAME, "Open");
		// Bound buttons and menu items remain unusable until this action is enabled elsewhere.
		setEnabled(false);
	}

	/**
	 * Event details are unused; the controller handles the open.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().openMessageDefinition();
	}
}
