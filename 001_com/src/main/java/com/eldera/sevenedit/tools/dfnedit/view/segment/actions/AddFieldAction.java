/*
 * Swing action labelled "Add..." with the add2.png icon; running it asks the segment definition
 * document controller, reached through the DefinitionEditor singleton, to add a field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class AddFieldAction extends AbstractAction {
	public AddFieldAction() {
		putValue( Action.NAME, "Add...");
		putValue( Action.SMALL_ICON, ResourceManager.getIcon("add2.png") );
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().addFieldRecord(); 
	}
}
