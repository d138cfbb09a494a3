/*
 * Action that opens the selected field definition through the controller; refresh enables it only
 * while a field definition is selected.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Acción para abrir el editor de campos.
 *
 */
public class OpenFieldDefinitionAction extends AbstractAction
{

	public OpenFieldDefinitionAction()
	{
		super();
		
		putValue(NAME, "Open");
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DefinitionEditor.getInstance().getController().openFieldDefinition();
	}

}
