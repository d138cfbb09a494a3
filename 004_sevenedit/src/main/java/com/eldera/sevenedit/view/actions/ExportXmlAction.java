/*
 * HL7-XML export menu action; the controller's exportXML runs in a task queued with invokeLater,
 * so it starts only after the current event has been handled.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportXmlAction extends AbstractAction {

	public ExportXmlAction() {
		putValue(AbstractAction.NAME, "HL7-XML...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// The finally block pairs this unlock with the lock taken before queuing.
					App.getInstance().getController().exportXML();
				} finally {
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
