/*
 * Action that opens a definition file. The handler locks the controller, queues open with
 * invokeLater, and unlocks in a finally block so a failing open still releases the lock. Ctrl+O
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

public class OpenFileAction extends AbstractAction
{

	public OpenFileAction()
	{
		super();
		
		putValue(NAME, "Open...");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.FILE_OPEN));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Locked before scheduling, so the lock spans the delay until the queued open runs.
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					getController().open();
				} finally {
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
