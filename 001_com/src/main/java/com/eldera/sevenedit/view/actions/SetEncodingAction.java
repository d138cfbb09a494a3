/*
 * Action that changes the encoding. It reaches the controller through App.getInstance(), not
 * Application, and follows the lock, defer and finally-unlock sequence.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.App;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SetEncodingAction extends AbstractAction {

	public SetEncodingAction() {
		super();
		putValue(NAME, "Encoding...");
	}

	public void actionPerformed(ActionEvent e) {
		App.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The finally block guarantees the unlock if changeEncoding throws.
				try {
					App.getInstance().getController().changeEncoding();
				} finally {
					App.getInstance().getController().unlock();
				}
			}
		});		
	}
}
