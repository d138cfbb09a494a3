/*
 * Open File action with the file-open icon, bound to Ctrl+O. Firing it locks the controller, then
 * a task queued with invokeLater calls openFile, and the task's finally block releases the lock
 * even if opening throws.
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

public class OpenFileAction extends AbstractAction {

	public OpenFileAction() {
		putValue(AbstractAction.NAME, "Open File...");
		putValue(AbstractAction.SMALL_ICON, IconManager.getIcon(Icon.FILE_OPEN));
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		// Locked on the firing event, before queuing, so the lock stays held from the click until
		// the queued openFile call has finished.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {					
					getController().openFile();
				} finally {
					getController().unlock();
				}
			}
		});		
	}
	
	/**
	 * Looked up through App on every call rather than cached, so the lock, openFile and unlock
	 * each use the controller App returns at that moment.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
