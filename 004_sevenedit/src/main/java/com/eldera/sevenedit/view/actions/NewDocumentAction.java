/*
 * New document action with its icon, bound to Ctrl+N and disabled at start. Firing it locks the
 * controller, then a task queued on the event dispatch thread calls newDocument and unlocks in
 * finally.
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

public class NewDocumentAction extends AbstractAction {

	public NewDocumentAction() {
		putValue(AbstractAction.NAME, "New...");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.DOCUMENT_NEW));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
		// Starts disabled, so Ctrl+N and the menu item do nothing until setEnabled(true) is
		// called.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Taken before queuing, so the lock is already held while the current event finishes and
		// until the queued task's finally runs.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {
					getController().newDocument();
				} finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Resolved through App on every call rather than kept in a field.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
