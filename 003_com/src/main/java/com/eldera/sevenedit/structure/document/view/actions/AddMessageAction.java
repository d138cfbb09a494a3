/*
 * Swing action named Add Message that asks the document frame controller to add a message.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class AddMessageAction extends AbstractAction {

	Application application;
	
	public AddMessageAction( Application application ) {
		this.application = application;
		putValue( Action.NAME , "Add Message" );
		putValue( Action.SMALL_ICON , ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/add2.png") );
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Locks the controller, then defers the add to a later event-queue pass; the finally block
		// unlocks even if addMessage throws.
		application.getController().lock();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				try {
					application.getController().getDocumentFrameController().addMessage();
				}
				finally {
					application.getController().unlock();
				}
			}
		});
	}
}
