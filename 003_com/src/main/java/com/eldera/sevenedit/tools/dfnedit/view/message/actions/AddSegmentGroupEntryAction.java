/*
 * Swing action labelled "Segment Group..." with the segment-group.gif icon; each firing fetches
 * the message definition document controller through
 * DefinitionEditor.getInstance().getController() and calls its addSegmentGroupRecord method,
 * holding no state itself.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentGroupEntryAction extends AbstractAction {

	public AddSegmentGroupEntryAction() {
		super();

		putValue(NAME, "Segment Group...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment-group.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegmentGroupRecord();
	}

}
