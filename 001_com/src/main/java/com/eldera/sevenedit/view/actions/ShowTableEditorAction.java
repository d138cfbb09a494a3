/*
 * Action that opens the table editor, bound to Alt+F8. It locks the controller, calls
 * showTableEditor later on the Swing event queue, and releases the lock in finally.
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

public class ShowTableEditorAction extends AbstractAction {

	public ShowTableEditorAction() {
		super();
		
		putValue(NAME, "Table Editor");
		putValue(SMALL_ICON, ResourceManager.getIcon("tables_edit.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK));
		// Starts disabled until enabled from outside.
		setEnabled(false);

	}

	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The unlock in finally runs whether showTableEditor returns or throws.
				try {
					getController().showTableEditor();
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
