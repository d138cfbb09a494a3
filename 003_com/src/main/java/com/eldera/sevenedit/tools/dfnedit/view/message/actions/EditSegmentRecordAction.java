/*
 * Swing action labelled "Edit..." with the edit.png icon; each firing fetches the message
 * definition document controller through DefinitionEditor.getInstance().getController() and calls
 * its editSegmentRecord method, holding no state of its own.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditSegmentRecordAction extends AbstractAction {

	public EditSegmentRecordAction() {
		super();

		putValue(NAME, "Edit...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/edit.png"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().editSegmentRecord();
	}

}
