/*
 * Swing action, labelled "Add..." with an icon from the resource manager, that passes field record
 * creation to the field definition document controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddFieldDefinitionFieldEntryAction extends AbstractAction{
	public AddFieldDefinitionFieldEntryAction(){
		putValue(Action.NAME, "Add...");
		putValue(Action.SMALL_ICON, ResourceManager.getIcon("add2.png"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e){
		// The controller is reached through the editor singleton each time the action fires, and
		// the event is not read.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().addFieldRecord();
	}
}
