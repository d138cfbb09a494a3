/*
 * Close All action, disabled at construction and enabled by Actions whenever a document is active.
 * It locks the controller, defers closeAll to the event queue and unlocks in finally.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class CloseAllAction extends AbstractAction{
	
	public CloseAllAction(){
		putValue(NAME, "Close All");
		setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().closeAll();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
		
	}
}
