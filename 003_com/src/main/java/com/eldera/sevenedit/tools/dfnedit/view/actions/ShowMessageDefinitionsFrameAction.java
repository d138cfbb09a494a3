/*
 * Swing action labelled Message Definitions that asks the editor's shared controller to show the
 * message definitions frame.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMessageDefinitionsFrameAction extends AbstractAction {

	public ShowMessageDefinitionsFrameAction() {
		putValue(NAME, "Message Definitions");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// This call runs directly in the handler, with no lock or deferral, and the action is
		// enabled from construction.
		DefinitionEditor.getInstance().getController().showMessageDefinitionsFrame();
	}
}
