/*
 * Action that imports definitions. It locks the controller, runs importDefinitions later through
 * invokeLater, and unlocks in a finally block.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ImportDefinitionsAction extends AbstractAction
{

	public ImportDefinitionsAction()
	{
		super();
		
		putValue(NAME, "Import");
		
		setEnabled(false);
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The finally below releases this lock even if the import throws.
		DefinitionEditor.getInstance().getController().lock();

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					DefinitionEditor.getInstance().getController().importDefinitions();
				}
				finally
				{
					DefinitionEditor.getInstance().getController().unlock();
				}
			}
		});
	}
}
