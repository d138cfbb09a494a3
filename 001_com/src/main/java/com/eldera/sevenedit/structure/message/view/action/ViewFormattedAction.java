/*
 * Menu action that asks the message structure frame controller to show the formatted text view. It
 * starts disabled until something calls setEnabled(true).
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class ViewFormattedAction extends AbstractAction {

	public ViewFormattedAction() {
		
		super();
		putValue(NAME, "View Formatted Text");
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		
		// The controller lock spans the queued viewFormattedText call, and the finally block
		// releases it even if that call throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().viewFormattedText();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
