/*
 * Swing action for Save and Ctrl+S that has the shared controller save the current file. It locks
 * the controller, then saves and unlocks in a later event-queue task.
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

public class SaveAction extends AbstractAction {

	public SaveAction() {
		putValue(NAME, "Save");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		// Starts disabled, so neither the menu item nor Ctrl+S fires until setEnabled(true) is
		// called on this action.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock taken here is released only by the queued task's finally block, which runs
		// whether save returns or throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			public void run() {
				try{
					getController().save();
				}finally {
					getController().unlock();
				}
			}
		});
	}

	private DefinitionEditorController getController(){
		return DefinitionEditor.getInstance().getController();
	}
}
