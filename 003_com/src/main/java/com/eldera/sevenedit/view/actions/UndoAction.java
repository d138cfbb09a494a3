/*
 * Defines the Undo action on Ctrl+Z, which reads the next undo edit from the active document's
 * undo manager to choose a path. A typing edit is undone at once on the calling thread. Any other
 * edit is undone later on the event queue with the controller locked around it.
 */
package com.eldera.sevenedit.view.actions;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.model.document.Document;
import com.eldera.sevenedit.model.document.undo.IDocumentEdit;
import com.eldera.sevenedit.resources.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class UndoAction extends AbstractAction {

	public UndoAction() {
		putValue(NAME, "Undo");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/undo.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
		// Starts disabled, so Ctrl+Z and any bound controls do nothing until the action is
		// enabled.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Document document = Application.getInstance().getModel().getActiveDocument();
		IDocumentEdit undo = document.getUndoManager().getUndoEdit();
		// A typing edit takes the direct path with no lock and no deferral. Undoing keystrokes
		// therefore skips the lock and queue round trip that other edits go through.
		boolean fastEdit = undo.isTyping();
		if (fastEdit) {
			Application.getInstance().getController().undo();
		} else {
			Application.getInstance().getController().lock();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						Application.getInstance().getController().undo();
					} finally {
						Application.getInstance().getController().unlock();
					}
				}
			});
		}
	}

}
