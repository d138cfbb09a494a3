/*
 * Menu action for the custom open-file command, shown with the file-open icon and bound to
 * Ctrl+Shift+O. When fired, it locks the shared controller and then queues a task on the Swing
 * event queue that releases that lock.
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
		super();
		putValue(NAME, "Open File (Custom)...");
		putValue(SMALL_ICON, ResourceManager.getIcon("file-open.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
	}
	
	/**
	 * The unlock is queued with invokeLater, so it runs only after the events already waiting
	 * ahead of it, and the controller stays locked until then.
	 */
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getController().unlock();
			}
		});
	}

	private ControllerImpl getController() {		
		return Application.getInstance().getController();
	}
}
