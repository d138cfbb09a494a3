/*
 * Swing action labelled "Delete" with a garbage-can icon. When fired, it goes through the
 * Application singleton to the segment definition document controller and calls deleteFieldRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DeleteFieldRecordAction extends AbstractAction
{
	public DeleteFieldRecordAction()
	{
		super();
		putValue(Action.NAME, "Delete");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/garbage.png"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The event is unused; the controller chooses which field record of the segment definition
		// is removed.
		Application.getInstance().getController().getDefinitionEditorController().getSegmentDefinitionDocumentController().deleteFieldRecord();
	}

}
