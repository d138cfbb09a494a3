/*
 * Swing action labelled "Duplicate..." with a copy icon that forwards each activation to
 * duplicateSegmentDefinition on the controller returned by DefinitionEditor.getInstance(); it
 * keeps no state.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions.segment;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DuplicateSegmentDefinitionAction extends AbstractAction {
	
	public DuplicateSegmentDefinitionAction() {
		putValue(Action.NAME, "Duplicate...");
		putValue(Action.SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));		
		// Starts disabled, so it cannot fire until some other code enables it.
		setEnabled(false);
	}	
	
	public void actionPerformed(ActionEvent e) {
		DefinitionEditor.getInstance().getController().duplicateSegmentDefinition();
	}

}
