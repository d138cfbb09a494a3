/*
 * Swing action labelled "Show Definition", with no icon, that asks the field definition document
 * controller to show a field record's definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldDefinitionFieldRecordDefinitionAction extends AbstractAction{
	public ShowFieldDefinitionFieldRecordDefinitionAction(){
		putValue(Action.NAME, "Show Definition");
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e){
		// The controller is looked up through the editor singleton on each firing, and the event
		// is ignored.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().showFieldRecordDefinition();
	}
}
