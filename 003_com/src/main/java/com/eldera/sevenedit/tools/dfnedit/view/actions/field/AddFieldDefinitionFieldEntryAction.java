/*
 * Swing action labelled "Add Field" with an icon. When fired, it walks from the Application
 * singleton to the definition editor's field definition document controller and calls
 * addFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddFieldDefinitionFieldEntryAction extends AbstractAction
{
	public AddFieldDefinitionFieldEntryAction()
	{
		super();
		putValue(Action.NAME, "Add Field");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The ActionEvent is ignored and nothing is passed on, so what gets added, and where,
		// rests wholly with the controller's own state.
		Application.getInstance().getController().getDefinitionEditorController().getFieldDefinitionDocumentController().addFieldRecord();
	}
}
