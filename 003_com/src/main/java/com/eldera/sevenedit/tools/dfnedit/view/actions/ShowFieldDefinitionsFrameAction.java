/*
 * Swing action labelled Field Definitions that asks the shared controller to show the field
 * definitions frame.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowFieldDefinitionsFrameAction extends AbstractAction {

	public ShowFieldDefinitionsFrameAction() {
		putValue(NAME, "Field Definitions");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-field.gif"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller is looked up through the singleton on each event, and the action is
		// enabled from construction.
		DefinitionEditor.getInstance().getController().showFieldDefinitionsFrame();
	}
}
