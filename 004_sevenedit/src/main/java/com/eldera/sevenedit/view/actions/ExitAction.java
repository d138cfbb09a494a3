/*
 * Exit menu action with mnemonic X that runs the controller's exit in a later event-dispatch task,
 * holding the controller lock from the click until that task finishes.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExitAction extends AbstractAction {

	public ExitAction() {
		putValue(AbstractAction.NAME, "Exit");
		putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_X);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().exit();
				} finally {
					// Runs even if exit throws, so the lock is not left held.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
