/*
 * Print action bound to Ctrl+P that locks the controller, then prints on a later pass of the Swing
 * event queue and unlocks afterwards.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;
import com.eldera.sevenedit.util.icon.Icon;
import com.eldera.sevenedit.util.icon.IconManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class PrintAction extends AbstractAction {
	public PrintAction() {
		putValue(Action.NAME, "Print");
		putValue(Action.SMALL_ICON, IconManager.getIcon(Icon.PRINT_ICON));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		// Starts disabled, so Ctrl+P and the menu entry do nothing until other code enables it.
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent event) {
		// The lock is taken at once, while the event is still being handled; the print itself is
		// deferred with invokeLater to a later event-queue turn.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().print();
				} finally {
					getController().unlock();
				}
				
			}
		});
	}
	
	private Controller getController() {
		return App.getInstance().getController();
	}
}
