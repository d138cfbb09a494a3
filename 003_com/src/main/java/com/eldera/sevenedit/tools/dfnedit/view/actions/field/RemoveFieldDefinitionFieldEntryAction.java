/*
 * Swing action labelled "Delete" with a garbage-can icon. When fired, it goes through the
 * Application singleton to the field definition document controller and calls deleteFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveFieldDefinitionFieldEntryAction extends AbstractAction
{
	public RemoveFieldDefinitionFieldEntryAction()
	{
		super();
		putValue(Action.NAME, "Delete");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/garbage.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The event is not used. Any confirmation, or the choice of which record is removed, is
		// left to the controller.
		Application.getInstance().getController().getDefinitionEditorController().getFieldDefinitionDocumentController().deleteFieldRecord();
	}

}
