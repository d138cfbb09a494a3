/*
 * Swing action for Save As... with no shortcut key. It starts disabled and, when fired, runs
 * saveAs on the shared controller between a lock and a finally-guarded unlock.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;
import com.eldera.sevenedit.tools.dfnedit.controller.DefinitionEditorController;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SaveAsAction extends AbstractAction {

	public SaveAsAction() {
		putValue(NAME, "Save As...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/save_as.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The lock is held from this point until the queued saveAs finishes, including when saveAs
		// throws.
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			public void run() {
				try{
					getController().saveAs();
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
