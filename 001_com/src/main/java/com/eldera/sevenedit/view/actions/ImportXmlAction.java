/*
 * Action labelled "Import HL7-XML" that defers the controller's importXML to a later event-thread
 * turn. The controller stays locked from the click until that import returns or throws.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ImportXmlAction extends AbstractAction {
	public ImportXmlAction() {
		putValue(NAME, "Import HL7-XML");
	}
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().importXML();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
	
}
