/*
 * Action that creates a new definition file. The handler locks the controller and queues newFile
 * with invokeLater, and the finally block unlocks the controller even if newFile throws. Ctrl+N
 * triggers it, and refresh never disables it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class NewFileAction extends AbstractAction
{

	public NewFileAction()
	{
		super();
		
		putValue(NAME, "New...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_NEW));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Taken before scheduling so the lock covers the wait until the queued run executes.
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					getController().newFile();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Fetched through the editor singleton on each use, so the lock and the unlock reach whichever
	 * controller it returns at that moment.
	 */
	private DefinitionEditorController getController()
	{
		return DefinitionEditor.getInstance().getController();
	}

}
