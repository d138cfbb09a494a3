/*
 * Action with a document-window icon that asks the application controller to show the document
 * frame. It takes no lock and defers nothing, so the call runs directly on the firing thread.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDocumentFrameAction extends AbstractAction {
	
	public ShowDocumentFrameAction() {
		putValue(NAME, "Document");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/window-document.png"));
	}

	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().showDocumentFrame();
	}

}
