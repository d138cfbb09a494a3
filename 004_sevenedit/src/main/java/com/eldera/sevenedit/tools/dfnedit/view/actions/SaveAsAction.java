/*
 * Action that saves under a new name. It locks the controller, defers saveAs with invokeLater, and
 * unlocks in a finally block; it stays disabled until a file model exists.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveAsAction extends AbstractAction
{

	public SaveAsAction()
	{
		super();
		
		putValue(NAME, "Save As...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.SAVE_AS));
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The finally inside the queued run releases this lock even when saveAs throws.
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					getController().saveAs();
				}
				finally
				{
					getController().unlock();
				}
			}
		});
	}
	
	private DefinitionEditorController getController()
	{
		return DefinitionEditor.getInstance().getController();
	}

}
