/*
 * Action labelled "Generate HL7-XML Schema" that runs the controller's generateXMLSchema on a
 * later event-thread turn. A lock is taken at click time and released in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class GenerateXmlSchemaAction extends AbstractAction {
	public GenerateXmlSchemaAction() {
		putValue(NAME, "Generate HL7-XML Schema");
	}
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().generateXMLSchema();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
