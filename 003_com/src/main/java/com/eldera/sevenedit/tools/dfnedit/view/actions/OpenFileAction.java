/*
 * Swing action for Open... and Ctrl+O that has the shared controller open a file. It locks the
 * controller immediately and runs open in a later event-queue task.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OpenFileAction extends AbstractAction {

	public OpenFileAction() {
		putValue(NAME, "Open...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/file-open.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is taken before returning from the event handler and released in the queued
		// task's finally block, so it is released even when open throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			public void run() {
				try{
					getController().open();
				}finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Each call goes through DefinitionEditor.getInstance(), so the action always reaches
	 * whichever controller the singleton currently holds.
	 */
	private DefinitionEditorController getController(){
		return DefinitionEditor.getInstance().getController();
	}
}
