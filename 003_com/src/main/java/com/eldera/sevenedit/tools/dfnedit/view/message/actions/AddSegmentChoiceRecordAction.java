/*
 * Swing action labelled "Segment Choice..." with the segment_choice.gif icon; each firing fetches
 * the message definition document controller through
 * DefinitionEditor.getInstance().getController() and calls its addSegmentChoiceRecord method,
 * holding no state itself.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentChoiceRecordAction extends AbstractAction {

	public AddSegmentChoiceRecordAction() {
		super();

		putValue(NAME, "Segment Choice...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment_choice.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegmentChoiceRecord();
	}

}
