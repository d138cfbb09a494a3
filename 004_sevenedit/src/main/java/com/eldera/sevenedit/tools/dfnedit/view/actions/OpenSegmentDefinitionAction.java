/*
 * Action that opens the selected segment definition; refresh enables it only when a segment is
 * selected.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenSegmentDefinitionAction extends AbstractAction
{

	public OpenSegmentDefinitionAction()
	{
		super();
		
		putValue(NAME, "Open");
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DefinitionEditor.getInstance().getController().openSegmentDefinition();
	}
}
