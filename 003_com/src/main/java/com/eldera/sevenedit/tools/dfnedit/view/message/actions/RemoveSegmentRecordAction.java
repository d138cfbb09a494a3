/*
 * Swing action labelled "Remove" with the remove.png icon; each firing fetches the message
 * definition document controller through DefinitionEditor.getInstance().getController() and calls
 * its deleteSegmentRecord method, holding no state of its own.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RemoveSegmentRecordAction extends AbstractAction {

	public RemoveSegmentRecordAction() {
		super();

		putValue(NAME, "Remove");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().deleteSegmentRecord();
	}

}
