/*
 * Swing action labelled "Add Segment Choice" with an icon. When fired, it goes through the
 * Application singleton to the message definition document controller and calls
 * addSegmentChoiceRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentChoiceRecordAction extends AbstractAction
{
	public AddSegmentChoiceRecordAction()
	{
		super();
		this.putValue(Action.NAME, "Add Segment Choice");
		this.putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment_choice.gif"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The event is ignored; where the new segment choice is placed is decided by the
		// controller, not by this action.
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().addSegmentChoiceRecord();
	}
}
