/*
 * Action labelled Add to Watch List that calls the controller's addWatch on a later Swing event.
 * The controller is locked on the click and unlocked in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AddWatchAction extends AbstractAction{

	public AddWatchAction(){
		putValue(NAME, "Add to Watch List");
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().addWatch();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
		
	}
}
