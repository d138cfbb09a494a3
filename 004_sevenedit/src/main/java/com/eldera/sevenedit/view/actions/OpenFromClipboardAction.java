/*
 * Open from Clipboard action with the clipboard icon, bound to Ctrl+Shift+B. Firing it locks the
 * controller, then a task queued on the event dispatch thread calls openFromClipboard and unlocks
 * in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OpenFromClipboardAction extends AbstractAction {

	public OpenFromClipboardAction() {
		putValue(AbstractAction.NAME, "Open from Clipboard...");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.CLIPBOARD));
		// Ctrl+Shift+B, the Ctrl and Shift masks combined with bitwise OR into one modifier value.
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		// Held from here until the queued task's finally block, so the lock spans the gap before
		// openFromClipboard runs.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {					
					getController().openFromClipboard();
				} finally {
					// Runs even if openFromClipboard throws, so the lock is not left held.
					getController().unlock();
				}
			}
		});		
	}
	
	private Controller getController() {
		return App.getInstance().getController();
	}

}
