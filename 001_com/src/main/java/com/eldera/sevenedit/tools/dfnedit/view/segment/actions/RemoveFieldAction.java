/*
 * Swing action labelled "Remove" with the remove.png icon; running it asks the segment definition
 * document controller, reached through the DefinitionEditor singleton, to delete the field record.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RemoveFieldAction extends AbstractAction {
	public RemoveFieldAction() {
		putValue( Action.NAME, "Remove");
		putValue( Action.SMALL_ICON, ResourceManager.getIcon("remove.png") );
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().deleteFieldRecord(); 
	}
}
