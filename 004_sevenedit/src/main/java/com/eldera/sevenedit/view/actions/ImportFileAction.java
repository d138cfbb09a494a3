/*
 * Import File menu action that locks the controller, then runs its importFile in a task queued
 * with invokeLater and unlocks in that task's finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ImportFileAction extends AbstractAction {

	public ImportFileAction() {
		putValue(AbstractAction.NAME, "Import File...");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {					
					getController().importFile();
				} finally {
					getController().unlock();
				}
			}
		});		
	}
	
	/**
	 * Resolved through App on every call instead of being cached in a field, so each step uses the
	 * controller App returns at that moment.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
