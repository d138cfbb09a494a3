/*
 * Swing action with a fixed label and an icon from ResourceManager; when triggered it calls
 * showInStructure on the editor controller reached through the Application singleton.
 */
package com.eldera.sevenedit.dataeditor.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowInStructureAction extends AbstractAction {

	public ShowInStructureAction() {
		putValue(NAME, "Show In Structure");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/text_tree.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().getEditorController().showInStructure();
	}
}
