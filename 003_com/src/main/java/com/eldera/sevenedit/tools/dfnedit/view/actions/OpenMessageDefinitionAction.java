/*
 * Swing action labelled "Open" that, when fired, reaches the definition editor controller through
 * the Application singleton and asks it to open a message definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class OpenMessageDefinitionAction extends AbstractAction
{
	public OpenMessageDefinitionAction()
	{
		super();
		
		this.putValue(Action.NAME, "Open");
		// Starts disabled, so any button or menu item bound to it stays greyed out until
		// setEnabled(true) is called on this instance.
		this.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		Application.getInstance().getController().getDefinitionEditorController().openMessageDefinition();
	}
}
