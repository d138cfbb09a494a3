/*
 * Swing action labelled "Show Definition" that asks the segment definition document controller,
 * reached through the Application singleton, to show a field record's definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Shares its simple name with the field package's action, so imports must name the right package
 * to reach the segment controller.
 */
public class ShowFieldRecordDefinitionAction extends AbstractAction
{
	public ShowFieldRecordDefinitionAction()
	{
		super();
		putValue(Action.NAME, "Show Definition");
	}

	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().getController().getDefinitionEditorController().getSegmentDefinitionDocumentController().showFieldRecordDefinition();
	}
}
