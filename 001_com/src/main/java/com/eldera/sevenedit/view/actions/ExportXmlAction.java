/*
 * Action labelled "Export HL7-XML" that locks the controller, queues exportXML with invokeLater,
 * and unlocks in a finally block once that export returns or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportXmlAction extends AbstractAction {
	public ExportXmlAction() {
		putValue(NAME, "Export HL7-XML");
	}
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().exportXML();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
