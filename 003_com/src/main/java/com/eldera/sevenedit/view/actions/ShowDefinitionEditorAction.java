/*
 * Defines the Definition Editor action on Alt+F7. It locks the controller and runs
 * showDefinitionEditor later on the Swing event queue, unlocking in a finally block.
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
		putValue(NAME, "Definition Editor");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/index_edit.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.ALT_MASK));
		// While disabled, the Alt+F7 binding and any bound menu item do nothing; enabling has to
		// come through setEnabled on this instance.
		setEnabled(false);
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					getController().showDefinitionEditor();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Fetches the controller from the application singleton on every call, so lock, show and
	 * unlock all go to the controller current at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
