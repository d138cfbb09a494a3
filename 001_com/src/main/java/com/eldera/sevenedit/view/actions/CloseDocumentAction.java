/*
 * Closes the active document through the controller, locking it on the click and unlocking in a
 * finally block after the deferred closeActiveDocument call has run.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.controller.ControllerImpl;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CloseDocumentAction extends AbstractAction{
	
	public CloseDocumentAction(){
		putValue(Action.NAME, "Close");
		// Ctrl+W triggers the action through its accelerator, and C is its menu mnemonic. Swing
		// ignores both while the action is disabled, which holds until ActionManager.refresh()
		// sees an open document.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		((ControllerImpl)Application.getInstance().getController()).lock();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					((ControllerImpl)Application.getInstance().getController()).closeActiveDocument();
				} finally {
					((ControllerImpl)Application.getInstance().getController()).unlock();
				}
			}
		});
	}

}
