/*
 * Action that exports definitions. It locks the controller, defers exportDefinitions to a later
 * event-queue turn, and always unlocks afterwards; ActionManager enables it only while a file
 * model exists.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportDefinitionsAction extends AbstractAction
{

	public ExportDefinitionsAction()
	{
		super();
		
		putValue(NAME, "Export...");
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Locking before invokeLater covers the time until the deferred export starts.
		DefinitionEditor.getInstance().getController().lock();
		
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					DefinitionEditor.getInstance().getController().exportDefinitions();
				}
				finally
				{
					DefinitionEditor.getInstance().getController().unlock();
				}
			}
		});
	}
}
