/*
 * Swing action labelled "Copy Message(s)" with a copy icon that copies the selected messages in
 * the document frame. It locks the application controller at once, then queues the copy on the
 * event dispatch thread.
 */
package com.eldera.sevenedit.structure.document.view.actions;

import com.eldera.sevenedit.IApplication;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CopyMessagesAction extends AbstractAction {
	IApplication application;
	
	public CopyMessagesAction(IApplication application)
	{
		this.application = application;
		
		putValue(NAME,"Copy Message(s)");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/copy.png"));
	}
	
	public void actionPerformed(ActionEvent e) {
		application.getController().lock();
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					application.getController().getDocumentFrameController().copy();
				}finally {
					application.getController().unlock();
				}
			}
			
		});
	}
}
