/*
 * Swing action labelled "Remove" with a garbage-can icon. When fired, it goes through the
 * Application singleton to the message definition document controller and calls
 * deleteSegmentRecord.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DeleteSegmentRecordAction extends AbstractAction
{
	public DeleteSegmentRecordAction()
	{
		super();
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/garbage.png"));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// The label reads "Remove" while the controller method is deleteSegmentRecord; which
		// record is removed is left to the controller.
		Application.getInstance().getController().getDefinitionEditorController().getMessageDefinitionDocumentController().deleteSegmentRecord();
	}
}
