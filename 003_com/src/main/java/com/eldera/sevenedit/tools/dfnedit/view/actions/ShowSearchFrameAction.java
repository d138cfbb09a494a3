/*
 * Swing action labelled Search, with no shortcut key, that asks the shared controller to show the
 * search frame.
 */
package com.eldera.sevenedit.tools.dfnedit.view.actions;

import com.eldera.sevenedit.resources.ResourceManager;
import com.eldera.sevenedit.tools.dfnedit.DefinitionEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowSearchFrameAction extends AbstractAction {

	public ShowSearchFrameAction() {
		putValue(NAME, "Search");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/find.png"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// This uses the same find icon as SearchAction but opens the frame rather than running a
		// search.
		DefinitionEditor.getInstance().getController().showSearchFrame();
	}

}
