/*
 * Menu action labelled Open File (Custom), with the file-open icon and bound to Ctrl+Shift+O. When
 * fired it takes the controller lock and queues an event-dispatch task that releases the lock
 * again.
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

public class OpenFileAdvancedAction extends AbstractAction {

	public OpenFileAdvancedAction() {
		putValue(AbstractAction.NAME, "Open File (Custom)...");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.FILE_OPEN));
		// Ctrl+Shift+O, distinct from the plain Ctrl+O used by OpenFileAction, which shares the
		// same FILE_OPEN icon.
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		// Taken on the firing event; the only release is the unlock in the queued task.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {	
				// only releases the lock; nothing is opened here
				getController().unlock();
			}
		});		
	}
	
	/**
	 * Resolved through App on each call rather than cached in a field.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
