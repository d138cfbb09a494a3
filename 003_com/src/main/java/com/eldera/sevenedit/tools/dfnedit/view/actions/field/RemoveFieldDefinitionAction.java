/*
 * Swing action labelled Remove that starts disabled and, once enabled, calls deleteFieldDefinition
 * on the shared controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.field;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveFieldDefinitionAction extends AbstractAction {

	public RemoveFieldDefinitionAction() {
		putValue(NAME, "Remove");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png"));
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The call runs synchronously in the handler, with no controller lock and no invokeLater.
		DefinitionEditor.getInstance().getController().deleteFieldDefinition();
	}
}
