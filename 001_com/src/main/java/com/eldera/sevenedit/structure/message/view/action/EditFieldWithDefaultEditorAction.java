/*
 * Swing action labelled Default Editor whose handler calls the controller's plain editField
 * between lock and unlock. EditFieldAction extends it and changes only the label.
 */
package com.eldera.sevenedit.structure.message.view.action;

import com.eldera.sevenedit.Application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditFieldWithDefaultEditorAction extends AbstractAction {

	public EditFieldWithDefaultEditorAction() {
		putValue(Action.NAME, "Default Editor");
	}

	public void actionPerformed(ActionEvent e) {
		// lock is taken at once and editField is deferred with invokeLater; finally calls unlock
		// even when editField throws.
		Application.getInstance().getController().lock();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Application.getInstance().getController().getMessageStructureFrameController().editField();
				} finally {
					Application.getInstance().getController().unlock();
				}
			}});
	}
}
