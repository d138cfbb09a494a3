/*
 * Swing action labelled "Show Definition" that asks the field definition document controller,
 * reached through the Application singleton, to show a field record's definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldRecordDefinitionAction extends AbstractAction
{
	public ShowFieldRecordDefinitionAction()
	{
		super();
		// Unlike the add, edit and delete field actions, it sets no SMALL_ICON, so bound buttons
		// show text only.
		putValue(Action.NAME, "Show Definition");
	}

	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().getController().getDefinitionEditorController().getFieldDefinitionDocumentController().showFieldRecordDefinition();
	}
}
