/*
 * Action that asks the controller to generate a report; it starts disabled until ActionManager
 * finds a file model.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Acción para generar un informe.
 *
 */
public class GenerateReportAction extends AbstractAction
{
	
	public GenerateReportAction()
	{
		super();

		putValue(NAME, "Report");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DefinitionEditor.getInstance().getController().generateReport();
	}
}
