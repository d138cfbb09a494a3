/*
 * Swing action labelled "Add..." with the add2.png icon; each firing looks up
 * DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController() again
 * and calls its addSegment method, keeping no state of its own.
 */
package com.eldera.sevenedit.tools.dfnedit.view.message.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AddSegmentAction extends AbstractAction {

	public AddSegmentAction() {
		super();

		putValue(NAME, "Add...");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png"));
	}

	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().getMessageDefinitionDocumentController().addSegment();
	}

}
