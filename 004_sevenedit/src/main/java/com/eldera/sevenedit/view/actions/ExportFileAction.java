/*
 * Export File action that starts disabled and runs the controller's exportFile in a queued
 * event-dispatch task, locked from the click until the task's finally block.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ExportFileAction extends AbstractAction {
	
	public ExportFileAction() {
		putValue(AbstractAction.NAME, "Export File...");
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				try {					
					getController().exportFile();
				} finally {
					getController().unlock();
				}
			}
		});		
	}
	
	/**
	 * Looks the controller up through App on every call instead of caching it, so the lock, the
	 * export and the unlock each use whatever App returns at that moment.
	 */
	private Controller getController() {
		return App.getInstance().getController();
	}

}
