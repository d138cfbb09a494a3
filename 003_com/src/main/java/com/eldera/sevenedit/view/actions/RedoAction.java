/*
 * Defines the Redo action on Ctrl+Y, which reads the next redo edit from the active document's
 * undo manager to choose a path. A typing edit is redone at once on the calling thread. Any other
 * edit is redone later on the event queue with the controller locked around it.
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

public class RedoAction extends AbstractAction {

	public RedoAction() {
		putValue(NAME, "Redo");
		putValue(SMALL_ICON, ResourceManager.getImageIcon("/com/eldera/sevenedit/resources/redo.png"));
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
		// Starts disabled, so Ctrl+Y and any bound controls do nothing until the action is
		// enabled.
		setEnabled(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Document document = Application.getInstance().getModel().getActiveDocument();
		IDocumentEdit redo = document.getUndoManager().getRedoEdit();
		// A typing edit takes the direct path with no lock and no deferral. Redoing keystrokes
		// therefore skips the lock and queue round trip that other edits go through.
		boolean fastEdit = redo.isTyping();
		if (fastEdit) {
			Application.getInstance().getController().redo();
		} else {
			Application.getInstance().getController().lock();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						Application.getInstance().getController().redo();
					} finally {
						Application.getInstance().getController().unlock();
					}
				}
			});
		}
	}

}
