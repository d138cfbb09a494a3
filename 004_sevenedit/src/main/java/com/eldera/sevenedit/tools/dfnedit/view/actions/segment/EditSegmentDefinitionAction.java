/*
 * Swing action labelled "Properties..." for editing a segment definition; it starts disabled and
 * forwards each trigger to the editor singleton's controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditSegmentDefinitionAction  extends AbstractAction
{
	public EditSegmentDefinitionAction()
	{
		putValue(Action.NAME, "Properties...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.EDIT));
		// Starts disabled, so bound buttons and menu items are unusable until it is enabled
		// elsewhere.
		setEnabled(false);
	}
	
	/**
	 * Event details are ignored; the controller performs the edit.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().editSegmentDefinition();
	}
}
