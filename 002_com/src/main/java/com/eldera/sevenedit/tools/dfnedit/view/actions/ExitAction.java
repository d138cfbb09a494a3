/*
 * Swing action labelled Exit, bound to Alt+X, that asks the editor's controller to exit. It locks
 * the controller at once, runs exit on a later event-queue pass, and unlocks in a finally block,
 * so the lock is released even when exit throws.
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

public class ExitAction extends AbstractAction {
	public ExitAction() {
		putValue(NAME, "Exit");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					getController().exit();
				}
				finally {
					getController().unlock();
				}
			}
		});
	}
	/**
	 * Looks the controller up through the editor singleton on every call instead of keeping a
	 * reference.
	 */
	private DefinitionEditorController getController() {
		return DefinitionEditor.getInstance().getController();
	}
}
