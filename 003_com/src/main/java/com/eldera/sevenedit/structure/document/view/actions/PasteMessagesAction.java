/*
 * Swing action labelled "Paste Message(s)" with a paste icon that pastes messages into the
 * document frame. It locks the application controller at once, then queues the paste on the event
 * dispatch thread.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class PasteMessagesAction extends AbstractAction {
	IApplication application;
	
	public PasteMessagesAction(IApplication application)
	{
		this.application = application;
		
		putValue(NAME,"Paste Message(s)");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/paste.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getDocumentFrameController().paste();
				}finally {
					application.getController().unlock();
				}
			}
			
		});
	}
}
