/*
 * Swing action labelled "Properties..." with an edit icon that forwards each activation to
 * editMessageDefinition on the controller returned by DefinitionEditor.getInstance(); it keeps no
 * state.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditMessageDefinitionAction extends AbstractAction {
	
	public EditMessageDefinitionAction() {
		putValue(Action.NAME, "Properties...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));		
		// Starts disabled, so it cannot fire until some other code enables it.
		setEnabled(false);
	}	
	
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().editMessageDefinition();
	}

}
