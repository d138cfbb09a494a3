/*
 * Swing action labelled "Properties" with an icon. When fired, it goes through the Application
 * singleton to the field definition document controller and calls editFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldDefinitionFieldEntryAction extends AbstractAction
{
	public EditFieldDefinitionFieldEntryAction()
	{
		super();
		putValue(Action.NAME, "Properties");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue_edit.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// No row or selection is handed over; the controller has to pick the field record to edit
		// itself, so this action works the same from any menu or toolbar.
		Application.getInstance().getController().getDefinitionEditorController().getFieldDefinitionDocumentController().editFieldRecord();
	}
}
