/*
 * Swing action labelled Properties... that starts disabled and, once enabled, asks the shared
 * controller to edit a field definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditFieldDefinitionAction extends AbstractAction {

	public EditFieldDefinitionAction() {
		putValue(NAME, "Properties...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is called directly in the handler, without the lock and deferral used by
		// the file actions.
		DefinitionEditor.getInstance().getController().editFieldDefinition();
	}
}
