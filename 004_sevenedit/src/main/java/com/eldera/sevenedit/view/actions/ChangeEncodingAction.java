/*
 * Runs the controller's changeEncoding on a later Swing event and holds the controller lock from
 * the click until that call returns or throws. Actions enables it for an active document outside
 * the viewer edition.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ChangeEncodingAction extends AbstractAction{
	public ChangeEncodingAction(){
		putValue(NAME, "Encoding...");
	}
	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					App.getInstance().getController().changeEncoding();
				}finally {
					App.getInstance().getController().unlock();
				}
			}
		});
		
	}

}
