/*
 * Swing action that tells the field definition document controller to delete a field record,
 * fetching the controller from DefinitionEditor when the action runs.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action para remover uma entrada de campo da definição
 * 
 */
public class RemoveFieldDefinitionFieldEntryAction extends AbstractAction {

	/**
	 * Sets the plain "Remove" label and remove icon used by components bound to this action.
	 */
	public RemoveFieldDefinitionFieldEntryAction() {
		putValue(Action.NAME, "Remove");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is not inspected, so the controller alone decides which record is deleted.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().deleteFieldRecord();
	}
}
