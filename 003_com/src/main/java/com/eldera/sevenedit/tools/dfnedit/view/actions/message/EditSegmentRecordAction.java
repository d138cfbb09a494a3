/*
 * Swing action labelled "Properties" with an icon. When fired, it goes through the Application
 * singleton to the message definition document controller and calls editSegmentRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditSegmentRecordAction extends AbstractAction
{
	public EditSegmentRecordAction()
	{
		super();

		putValue(Action.NAME, "Properties");
		putValue(Action.SMALL_ICON,ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue_edit.png"));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// No record is passed, so the controller has to find the segment record to edit from its
		// own state.
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().editSegmentRecord();
	}
}
