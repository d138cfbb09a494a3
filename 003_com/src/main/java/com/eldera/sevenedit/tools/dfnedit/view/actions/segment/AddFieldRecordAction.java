/*
 * Swing action labelled "Add Field" with an icon. When fired, it goes through the Application
 * singleton to the segment definition document controller and calls addFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddFieldRecordAction extends AbstractAction
{
	public AddFieldRecordAction()
	{
		super();
		putValue(Action.NAME, "Add Field");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The field package has an action with the same label and icon that targets the field
		// definition document controller instead; this one changes segment definitions.
		Application.getInstance().getController().getDefinitionEditorController().getSegmentDefinitionDocumentController().addFieldRecord();	
	}
}
