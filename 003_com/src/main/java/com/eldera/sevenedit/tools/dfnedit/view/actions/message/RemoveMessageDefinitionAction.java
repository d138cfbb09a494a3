/*
 * Swing action labelled "Remove" with a remove icon that forwards each activation to
 * removeMessageDefinition on the controller returned by DefinitionEditor.getInstance(); it keeps
 * no state.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.message;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveMessageDefinitionAction extends AbstractAction {
	
	public RemoveMessageDefinitionAction() {
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png"));		
		// Starts disabled, so it cannot fire until some other code enables it.
		setEnabled(false);
	}	
	
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().removeMessageDefinition();
	}

}
