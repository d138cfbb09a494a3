/*
 * Swing action, labelled "Remove" with an icon from the resource manager, that passes removal of a
 * field record to the field definition document controller.
 */
package com.eldera.sevenedit.tools.dfnedit.view.field.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveFieldDefinitionFieldEntryAction extends AbstractAction{
	public RemoveFieldDefinitionFieldEntryAction(){
		putValue(Action.NAME, "Remove");
        putValue(Action.SMALL_ICON, ResourceManager.getIcon("remove.png"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e){
		// The event is not read, so the controller decides which record goes; the controller is
		// found through the editor singleton each time.
		DefinitionEditor.getInstance().getController().getFieldDefinitionDocumentController().deleteFieldRecord();
	}
}
