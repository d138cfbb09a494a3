/*
 * HL7-XML import menu action whose controller call, importXML, runs in a queued event-dispatch
 * task while the controller lock is held.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ImportXmlAction extends AbstractAction {

	public ImportXmlAction() {
		putValue(AbstractAction.NAME, "HL7-XML...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().importXML();
				} finally {
					// In finally, so a failed import still releases the lock.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
