/*
 * Swing action for an "Add..." command on segment definitions, with the add icon; it starts
 * disabled and forwards each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentDefinitionAction extends AbstractAction
{
	public AddSegmentDefinitionAction()
	{
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.ADD));
		// Bound buttons and menu items stay disabled until other code turns this action on.
		setEnabled(false);
	}

	/**
	 * Ignores the event; the controller is asked to add a segment definition.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().addSegmentDefinition();
	}
}
