/*
 * Swing action with a fixed label and an icon from ResourceManager; when triggered it calls
 * showInMessages on the editor controller reached through the Application singleton.
 */
package com.eldera.sevenedit.dataeditor.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowInMessagesAction extends AbstractAction {

	public ShowInMessagesAction() {
		putValue(NAME, "Show In Messages");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-message.gif"));
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().getEditorController().showInMessages();
	}
}
