/*
 * Action that exits the editor: it locks the controller, defers the exit call with invokeLater,
 * and unlocks in a finally block.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Acción para salir del programa.
 *
 */
public class ExitAction extends AbstractAction
{

	public ExitAction()
	{
		super();

		putValue(NAME, "Exit");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The lock is taken before scheduling, so it covers the gap until the deferred call runs;
		// the finally below releases it even if exit throws.
		getController().lock();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					DefinitionEditor.getInstance().exit();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	/**
	 * Looks the controller up on each call instead of caching it.
	 */
	private DefinitionEditorController getController()
	{
		return DefinitionEditor.getInstance().getController();
	}
}
