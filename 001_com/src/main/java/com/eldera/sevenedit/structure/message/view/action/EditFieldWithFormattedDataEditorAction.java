/*
 * Swing action labelled Formatted Text Editor that calls the message structure controller's
 * editFieldWithFormattedDataEditor between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithFormattedDataEditorAction extends AbstractAction {

	public EditFieldWithFormattedDataEditorAction() {
		putValue(Action.NAME, "Formatted Text Editor");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and the formatted-data editor call is queued on the event thread;
		// finally calls unlock even if that call throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().editFieldWithFormattedDataEditor();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
