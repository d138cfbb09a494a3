/*
 * Swing action labelled "Show Definition" that asks the message definition document controller,
 * reached through the Application singleton, to show a segment record's definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowSegmentRecordDefinitionAction extends AbstractAction
{
	public ShowSegmentRecordDefinitionAction()
	{
		super();
		// Text only: unlike the add, edit and remove segment actions, no SMALL_ICON is set.
		putValue(Action.NAME, "Show Definition");
	}
	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().showSegmentRecordDefinition();
	}
}
