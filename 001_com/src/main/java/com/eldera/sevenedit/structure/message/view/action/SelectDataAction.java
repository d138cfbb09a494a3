/*
 * Defines the "Select Data" action. It takes the controller lock at once, then runs the frame
 * controller's selectData later on the event dispatch thread and releases the lock in a finally
 * block.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class SelectDataAction extends AbstractAction {
	
	public SelectDataAction() {
		putValue(NAME, "Select Data");
	}
	
	public void actionPerformed(ActionEvent e) {
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().selectData();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}

}
