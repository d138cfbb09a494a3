/*
 * Action that saves the current definition file. It locks the controller, queues save with
 * invokeLater, and unlocks in a finally block even if saving throws. It starts disabled, and
 * refresh enables it while a file model exists; Ctrl+S triggers it.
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

public class SaveAction extends AbstractAction
{

	public SaveAction()
	{
		super();
		
		putValue(NAME, "Save");
		putValue(SMALL_ICON, IconManager.getIcon(Icon.SAVE));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Locked before scheduling, so the lock covers the gap until the queued save runs.
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					getController().save();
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
