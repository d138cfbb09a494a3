/*
 * Swing action labelled Add... that starts disabled and, once enabled, asks the shared controller
 * to add a field definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddFieldDefinitionAction extends AbstractAction {

	public AddFieldDefinitionAction() {
		putValue(NAME, "Add...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is called directly in the handler, without the lock and deferral used by
		// the file actions.
		DefinitionEditor.getInstance().getController().addFieldDefinition();
	}
}
