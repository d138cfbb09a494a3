/*
 * HL7-XML Schema menu action that runs the controller's generateXMLSchema in a task queued with
 * invokeLater, holding the controller lock from the click until that task ends.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GenerateXmlSchemaAction extends AbstractAction {

	public GenerateXmlSchemaAction() {
		putValue(AbstractAction.NAME, "HL7-XML Schema...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					App.getInstance().getController().generateXMLSchema();
				} finally {
					// Inside finally, so a failing generation does not keep the lock.
					App.getInstance().getController().unlock();			
				}				
			}
		});		
	}

}
