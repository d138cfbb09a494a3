/*
 * Swing action labelled "Properties" with an icon. When fired, it goes through the Application
 * singleton to the segment definition document controller and calls editFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldRecordAction extends AbstractAction
{
	public EditFieldRecordAction()
	{
		super();
		putValue(Action.NAME, "Properties");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/form_blue_edit.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Nothing from the event is passed, so the field record to edit comes from the segment
		// controller's own state.
		Application.getInstance().getController().getDefinitionEditorController().getSegmentDefinitionDocumentController().editFieldRecord();	
	}
}
