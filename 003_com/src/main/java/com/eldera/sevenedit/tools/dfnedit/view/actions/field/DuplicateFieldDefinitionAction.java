/*
 * Swing action labelled Duplicate... that starts disabled and, once enabled, asks the shared
 * controller to duplicate a field definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DuplicateFieldDefinitionAction extends AbstractAction {

	public DuplicateFieldDefinitionAction() {
		putValue(NAME, "Duplicate...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The call runs synchronously in the handler, with no controller lock and no invokeLater.
		DefinitionEditor.getInstance().getController().duplicateFieldDefinition();
	}
}
