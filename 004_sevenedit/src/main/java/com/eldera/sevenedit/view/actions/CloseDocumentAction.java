/*
 * Closes the active document through the controller, bound to Ctrl+W with mnemonic C. The lock is
 * taken on the event that fires the action, and the close runs later in a queued task that unlocks
 * in a finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CloseDocumentAction extends AbstractAction {

	public CloseDocumentAction() {		
		putValue(AbstractAction.NAME, "Close");
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
		putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_C);
		// Starts disabled, so neither the menu item nor Ctrl+W fires it until setEnabled(true) is
		// called on it.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().closeActiveDocument();
				} finally {
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
