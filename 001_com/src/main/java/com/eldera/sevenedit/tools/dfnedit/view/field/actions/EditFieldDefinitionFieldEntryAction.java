/*
 * Swing action, labelled "Edit..." with an icon from the resource manager, that passes editing of
 * a field record to the field definition document controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldDefinitionFieldEntryAction extends AbstractAction{
	public EditFieldDefinitionFieldEntryAction(){
		putValue(Action.NAME, "Edit...");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("edit.png"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e){
		// The controller is looked up through the editor singleton on every firing, so the event's
		// source and contents play no part.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().editFieldRecord();
	}
}
