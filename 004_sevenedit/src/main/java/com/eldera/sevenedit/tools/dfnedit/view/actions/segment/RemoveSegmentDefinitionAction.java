/*
 * Swing action labelled "Remove" with the remove icon, for segment definitions; it starts disabled
 * and, when triggered, calls the controller's deleteSegmentDefinition through the editor
 * singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveSegmentDefinitionAction  extends AbstractAction
{
	public RemoveSegmentDefinitionAction()
	{
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.REMOVE));
		// Bound Swing components stay greyed out until other code enables this action.
		setEnabled(false);
	}

	/**
	 * The event is not read; the removal happens in the controller's delete method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().deleteSegmentDefinition();
	}

}
