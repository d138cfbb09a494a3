/*
 * Swing action labelled "Segment..." with the segment.gif icon; each firing fetches the message
 * definition document controller through DefinitionEditor.getInstance().getController() and calls
 * its addSegmentRecord method, holding no state of its own.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentRecordAction extends AbstractAction {

	public AddSegmentRecordAction() {
		super();

		putValue(NAME, "Segment...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/segment.gif"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegmentRecord();
	}

}
