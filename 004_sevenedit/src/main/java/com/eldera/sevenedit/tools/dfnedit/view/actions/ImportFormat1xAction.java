/*
 * Action that delegates to the controller's importFormat1x, running directly in the handler;
 * refresh never disables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ImportFormat1xAction extends AbstractAction
{

	public ImportFormat1xAction()
	{
		super();
		
		putValue(NAME, "7Edit 1.x format");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DefinitionEditor.getInstance().getController().importFormat1x();
	}
}
