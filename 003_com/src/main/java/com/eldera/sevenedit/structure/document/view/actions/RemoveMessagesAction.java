/*
 * Swing action named Remove that asks the document frame controller to remove messages.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class RemoveMessagesAction extends AbstractAction {

	Application application;
	
	public RemoveMessagesAction( Application application ) {
		this.application = application;
		putValue( Action.NAME , "Remove" );
		putValue( Action.SMALL_ICON , ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/remove.png") );
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller stays locked from this click until the queued removeMessages call ends,
		// whether it returns normally or throws.
		application.getController().lock();
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getDocumentFrameController().removeMessages();
				}
				finally {
					application.getController().unlock();
				}
			}
		});
	}
}
