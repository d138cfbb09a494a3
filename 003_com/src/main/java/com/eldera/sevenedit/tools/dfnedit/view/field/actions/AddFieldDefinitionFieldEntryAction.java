/*
 * Swing action that asks the field definition document controller to add a field record, looking
 * the controller up through DefinitionEditor on every event instead of holding it.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action para adicionar uma nova entrada para o campo na definição
 * 
 */
public class AddFieldDefinitionFieldEntryAction extends AbstractAction {

	/**
	 * Sets the label and small icon that buttons or menu items built from this action display.
	 */
	public AddFieldDefinitionFieldEntryAction() {
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().addFieldRecord();
	}
}
