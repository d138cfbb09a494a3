/*
 * Swing action that forwards an edit request for a field record to the field definition document
 * controller, reached through DefinitionEditor each time it fires.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action para editar um campo definido na estrutura da definição
 * 
 */
public class EditFieldDefinitionFieldEntryAction extends AbstractAction {

	/**
	 * The trailing ellipsis in the name and the edit icon are what components created from this
	 * action show.
	 */
	public EditFieldDefinitionFieldEntryAction() {
		putValue(Action.NAME, "Edit...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Which record gets edited is left entirely to the controller; the event itself is
		// ignored.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().editFieldRecord();
	}
}
