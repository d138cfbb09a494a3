/*
 * Swing action named Send that asks the document frame controller to send messages.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class SendMessagesAction extends AbstractAction {

	Application application;
	
	public SendMessagesAction( Application application ) {
		this.application = application;
		putValue( Action.NAME , "Send" );
		putValue( Action.SMALL_ICON , ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/export2.png") );
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Locks at once and queues sendMessages on the event thread; the finally block unlocks the
		// controller even when sending throws.
		application.getController().lock();
		SwingUtilities.invokeLater( new Runnable() {
			@Override
			public void run() {
				try {
					application.getController().getDocumentFrameController().sendMessages();
				}
				finally {
					application.getController().unlock();
				}
			}
		});
	}
}
