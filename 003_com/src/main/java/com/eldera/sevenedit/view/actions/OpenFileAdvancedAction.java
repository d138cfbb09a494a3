/*
 * Defines the custom file-open action, bound to Ctrl+Shift+O. Its handler calls lock on the shared
 * controller, then queues the matching unlock onto the Swing event queue. The unlock therefore
 * runs only after events already pending there have been handled.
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

public class OpenFileAdvancedAction extends AbstractAction {

	public OpenFileAdvancedAction() {
		putValue(NAME, "Open File (Custom)...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/file-open.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getController().unlock();
			}
		});
	}
	
	/**
	 * Looks up the controller through the application singleton on every call, so lock and unlock
	 * both reach whichever controller the application holds at that moment.
	 */
	private ControllerImpl getController() {
		return Application.getInstance().getController();
	}

}
