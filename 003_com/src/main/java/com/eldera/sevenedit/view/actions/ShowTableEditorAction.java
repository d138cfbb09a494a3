/*
 * Defines the Table Editor action on Alt+F8. It locks the controller, then runs showTableEditor
 * later on the Swing event queue so the key or click handler returns first.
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
		putValue(NAME, "Table Editor");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/tables_edit.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.ALT_MASK));
		// Created disabled, so Alt+F8 and any bound menu item stay inert until setEnabled(true) is
		// called on this instance.
		setEnabled(false);
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The finally block unlocks the controller whether showTableEditor returns
				// normally or throws.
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
