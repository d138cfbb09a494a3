/*
 * Action that opens the definition editor, bound to Alt+F7. It locks the controller, calls
 * showDefinitionEditor later on the Swing event queue, and releases the lock in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ShowDefinitionEditorAction extends AbstractAction {

	public ShowDefinitionEditorAction() {
		super();
		
		putValue(NAME, "Definition Editor");
		putValue(SMALL_ICON, ResourceManager.getIcon("index_edit.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.ALT_MASK));
		// Starts disabled; it is usable only after being enabled from outside.
		setEnabled(false);

	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The unlock in finally runs even if opening the editor throws.
				try {
					getController().showDefinitionEditor();
				} finally {
					getController().unlock();
				}
			}
		});
	}

	private ControllerImpl getController() {		
		return Application.getInstance().getController();
	}
}
