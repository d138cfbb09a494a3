/*
 * Triggers the controller's checkUpdates from the Check for Updates item. The lock is taken on the
 * click and released in finally once the deferred call ends.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.controller.Controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CheckUpdatesAction extends AbstractAction{
	public CheckUpdatesAction(){
		putValue(NAME, "Check for Updates");
	}
	
	public void actionPerformed(ActionEvent e) {
		getController().lock();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					getController().checkUpdates();
				}finally {
					getController().unlock();
				}
			}
		});
	}
	
	/**
	 * Fetched from the App singleton on each call rather than stored.
	 */
	private Controller getController(){
		return App.getInstance().getController();
	}
}
