/*
 * Swing action labelled "Add Segment Group" with an icon. When fired, it goes through the
 * Application singleton to the message definition document controller and calls
 * addSegmentGroupRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddSegmentGroupEntryAction extends AbstractAction
{
	public AddSegmentGroupEntryAction()
	{
		super();
		this.putValue(Action.NAME, "Add Segment Group");
		this.putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment-group.gif"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The class name says Entry, but the call made is addSegmentGroupRecord; nothing from the
		// event is passed on.
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().addSegmentGroupRecord();
	}
}
