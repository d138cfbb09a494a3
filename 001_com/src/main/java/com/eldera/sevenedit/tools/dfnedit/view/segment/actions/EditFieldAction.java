/*
 * Swing action labelled "Edit..." with the edit.png icon; running it calls the no-argument
 * editFieldRecord of the segment definition document controller, reached through the
 * DefinitionEditor singleton.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditFieldAction extends AbstractAction { 
	public EditFieldAction() {
		putValue( Action.NAME, "Edit...");
		putValue( Action.SMALL_ICON, ResourceManager.getIcon("edit.png") );
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().editFieldRecord();  
	}
}
