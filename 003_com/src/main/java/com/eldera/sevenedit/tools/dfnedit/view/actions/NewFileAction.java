/*
 * Swing action for the New... menu item and Ctrl+N that asks the editor's shared controller to
 * start a new file. The controller is locked at once and newFile runs in a later event-queue task.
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

public class NewFileAction extends AbstractAction {

	public NewFileAction() {
		putValue(NAME, "New...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/document_new.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Locking before deferring covers the gap until the queued task runs. The finally block
		// below pairs this lock with an unlock even if newFile throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			public void run() {
				try{
					getController().newFile();
				}finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * The controller is fetched from the DefinitionEditor singleton on every call rather than
	 * cached in a field.
	 */
	private DefinitionEditorController getController(){
		return DefinitionEditor.getInstance().getController();
	}
}
