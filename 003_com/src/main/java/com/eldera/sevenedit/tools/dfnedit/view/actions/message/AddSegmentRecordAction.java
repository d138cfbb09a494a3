/*
 * Swing action labelled "Add Segment" with an icon. When fired, it goes through the Application
 * singleton to the message definition document controller and calls addSegmentRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentRecordAction extends AbstractAction
{
	public AddSegmentRecordAction()
	{
		super();

		this.putValue(Action.NAME, "Add Segment");
		this.putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Takes nothing from the event, so the controller alone decides where the new segment
		// record goes.
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().addSegmentRecord();		
	}
}
