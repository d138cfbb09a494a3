/*
 * Swing action labelled "Show Definition", without an icon; running it asks the segment definition
 * document controller from the DefinitionEditor singleton to show the field record's definition.
 */
package com.eldera.sevenedit.tools.dfnedit.view.segment.actions;

import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ShowFieldDefinitionAction extends AbstractAction {
	public ShowFieldDefinitionAction() {
		putValue( Action.NAME, "Show Definition");
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getSegmentDefinitionDocumentController().showFieldRecordDefinition(); 
	}
}
