/*
 * Action that calls the controller's resetLayout directly; ActionManager never changes its enabled
 * state.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ResetLayoutAction extends AbstractAction
{

	public ResetLayoutAction()
	{
		super();
		
		putValue(NAME, "Reset Layout");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DefinitionEditor.getInstance().getController().resetLayout();
	}
	
}
