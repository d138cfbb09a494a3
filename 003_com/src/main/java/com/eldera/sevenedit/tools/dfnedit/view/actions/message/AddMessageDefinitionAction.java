/*
 * Swing action labelled "Add..." with an add icon that forwards each activation to
 * addMessageDefinition on the controller returned by DefinitionEditor.getInstance(); it holds no
 * state of its own.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddMessageDefinitionAction extends AbstractAction {
	
	public AddMessageDefinitionAction() {
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));		
		// Starts disabled, so it cannot fire until some other code enables it.
		setEnabled(false);
	}	
	
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().addMessageDefinition();
	}

}
