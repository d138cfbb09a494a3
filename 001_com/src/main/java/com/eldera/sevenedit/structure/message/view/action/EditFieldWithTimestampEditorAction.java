/*
 * Swing action labelled Timestamp Editor that calls the message structure controller's
 * editFieldWithTimestampEditor between the application controller's lock and unlock.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithTimestampEditorAction extends AbstractAction {

	public EditFieldWithTimestampEditorAction() {
		putValue(Action.NAME, "Timestamp Editor");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and editFieldWithTimestampEditor runs later from invokeLater;
		// finally calls unlock even when it throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().editFieldWithTimestampEditor();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}
		});
	}
}
