/*
 * Swing action for a "Duplicate..." command on segment definitions, shown with the copy icon; it
 * starts disabled and passes each trigger to the controller held by the editor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateSegmentDefinitionAction extends AbstractAction
{
	public DuplicateSegmentDefinitionAction()
	{
		putValue(Action.NAME, "Duplicate...");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.COPY));
		// Bound components remain greyed out until other code calls setEnabled(true).
		setEnabled(false);
	}

	/**
	 * The event is unused; the controller carries out the duplication of a segment definition.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().duplicateSegmentDefinition();
	}
}
